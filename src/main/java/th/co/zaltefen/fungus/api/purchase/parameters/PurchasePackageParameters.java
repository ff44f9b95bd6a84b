/*
 * Holds the caller's inputs for a package purchase: four values fixed at construction and an
 * optional promotion code that stays empty unless setPromotionCode is called before the request
 * body is built.
 */
package th.co.zaltefen.fungus.api.purchase.parameters;

public final class PurchasePackageParameters {

	private String accessToken = "";
	private String privateId = "";
	private String packageName = "";
	private String urlTrigCallback = "";
	private String promotionCode = "";

	/**
	 * Arguments are stored as given, nulls included; ServicePurchasePackage.validateApiParam
	 * rejects null or empty values.
	 */
	public PurchasePackageParameters(String accessToken, String privateId, String packageName, String urlTrigCallback) {
		this.accessToken = accessToken;
		this.privateId = privateId;
		this.packageName = packageName;
		this.urlTrigCallback = urlTrigCallback;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPrivateId() {
		return privateId;
	}

	public String getPromotionCode() {
		return promotionCode;
	}

	public String getUrlTrigCallback() {
		return urlTrigCallback;
	}

	public void setPromotionCode(String promotionCode) {
		this.promotionCode = promotionCode;
	}

}
