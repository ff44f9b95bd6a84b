package th.co.zaltefen.fungus.data;

/**
 * One API's permission entry: its name, api level and secure level.
 */
public class FungusPermission {

	private String apiName = "";
	private String apiLevel = "";
	private String secureLevel = "";

	public FungusPermission(String apiName, String apiLevel, String secureLevel) {
		this.apiName = apiName;
		this.apiLevel = apiLevel;
		this.secureLevel = secureLevel;
	}

	public String getApiLevel() {
		return apiLevel;
	}

	public String getApiName() {
		return apiName;
	}

	public String getSecureLevel() {
		return secureLevel;
	}
}
