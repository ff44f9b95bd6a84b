/*
 * Performs the package-purchase call on top of APIGWCoreService by supplying parameter checks,
 * HTTP headers, the JSON request body, service settings and result handling. Headers and body
 * combine the caller's PurchasePackageParameters with session data held in the ApiGwData
 * singleton, and both start by calling setCommandId. Parsed replies go to the ICallbackService
 * success method, while every failure path ends in its callbackServiceError through
 * handlerFungusError.
 */
package th.co.zaltefen.fungus.api.purchase.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.config.PropertiesApiPurchase;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageParameters;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;
import th.co.zaltefen.fungus.configuration.FungusMessage;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

public class ServicePurchasePackage extends APIGWCoreService {
	
	/**
	 * Caller inputs; may be null, which validateApiParam rejects before any getter is used.
	 */
	private PurchasePackageParameters _params;
	private ICallbackService<PurchasePackageResponse> mCallback;

	public ServicePurchasePackage(Activity activity, PurchasePackageParameters params, ICallbackService<PurchasePackageResponse> callbackService) {
		super(activity);
		mCallback = callbackService;
		_params = params;
	}

	/**
	 * Null and empty values both raise 90003; only the logged text differs, and it names the
	 * parameter.
	 */
	private void checkMissingParam(String val, String paramName) throws FungusException {
		if (val == null) {
			FungusCode.showErrorLog("'" + paramName + "' parameter can't be null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}

		if (val.isEmpty()) {
			FungusCode.showErrorLog("missing '" + paramName + "' parameters.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}

	/**
	 * Classifies the public id by its first two characters: "66" gives "0", "88" gives "3",
	 * anything else "2"; e.g. "66812345678" yields "0". A value shorter than two characters makes
	 * substring throw StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	private String getuserIdType(String userIdData) {
		String userIdType = "";
		if (userIdData.substring(0, 2).equals("66"))
			userIdType = "0";
		else if (userIdData.substring(0, 2).equals("88"))
			userIdType = "3";
		else
			userIdType = "2";
		return userIdType;
	}
	
	public String getCommandId(String str) {
		return FungusUtilities.getCommandId(str);
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		setCommandId();
		HashMap<String, String> mHeader = new HashMap<String, String>();

		// Cookie, session id, app, user id and requester come from the session held in ApiGwData;
		// only the access token comes from the caller's parameters.
		mHeader.put(StartUpParameter.ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
		mHeader.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		mHeader.put(StartUpParameter.ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
		mHeader.put(StartUpParameter.ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
		mHeader.put(StartUpParameter.ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		mHeader.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(), _params.getAccessToken());
		mHeader.put(StartUpParameter.ServiceHeader.PARNTER_ID.getName(), FungusParameter.getPartnerId());
		mHeader.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		// Fixed origin marker sent on every purchase request regardless of session data.
		mHeader.put("x-ssb-origin", "STBBE");
		return mHeader;
	}

	@Override
	protected String getRequestData() throws JSONException, FungusException {
		setCommandId();
		// The public id fills userIdData, decides userIdType and is sent again as publicId.
		String userIdData = ApiGwData.getInstance().getPublicIdFromApiGw();
		String userIdType = getuserIdType(userIdData);
		JSONObject dataUser = new JSONObject();
		dataUser.put("userIdData", userIdData);
		dataUser.put("userIdType", userIdType);
		JSONObject objRootRequest = new JSONObject();
		objRootRequest.put("user", dataUser);
		// The server receives getCommandId() under both the sessionId and commandId keys.
		objRootRequest.put("sessionId", getCommandId());
		objRootRequest.put("commandId", getCommandId());
		objRootRequest.put("publicId", userIdData);
		objRootRequest.put("appName", FungusParameter.getPartnerAppName());
		objRootRequest.put("packageName", _params.getPackageName());
		objRootRequest.put("callBackUrl", _params.getUrlTrigCallback());
		// Start, expiry, override date and submission time are always sent as empty strings;
		// promotionCode is empty unless the caller set one.
		objRootRequest.put("packageStart", "");
		objRootRequest.put("packageExpire", "");
		objRootRequest.put("overRuleStartDate", "");
		objRootRequest.put("promotionCode", _params.getPromotionCode());
		objRootRequest.put("submissionTime", "");

		return objRootRequest.toString();
	}

	@Override
	protected String getSdkVersion() {
		// This version string is sent in the SDK_VERSION header built by getHeader.
		return PropertiesApiPurchase.version;
	}
	
	@Override
	protected FungusServiceProperties getServiceProperties() {
		// Selects the purchase-package entry, configured for POST with an encrypted base64 body.
		return PropertiesApiPurchase.getServiceProperties(PropertiesApiPurchase.SERVICE_PURCHASE_PACKAGE);
	}

	@Override
	protected void handlerFungusError(ResponseStatus status) {
		// Single exit for failures: every error path in this class ends here and reaches the
		// caller's callbackServiceError.
		mCallback.callbackServiceError(status);
	}

	@Override
	protected void handlerServiceError(String errorMessage) {
		// Wraps a raw error message in a ResponseStatus so it takes the same callback route as API
		// errors.
		ResponseStatus status = new ResponseStatus(errorMessage);
		handlerFungusError(status);
	}

	@Override
	protected void handlerSuccessed(String responseJsonString) {
		// The reply is parsed before the callback fires, so one missing required fields is
		// reported as an error, not a success.
		try {
			PurchasePackageResponse response = new PurchasePackageResponse(responseJsonString);
			mCallback.callbackServiceSuccessed(response);
		} catch (JSONException e) {
			Debugger.logE(e.getMessage());
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_MISING_RES_PARAM + "\n" + responseJsonString));
		} catch (FungusException e) {
			// Code 90005 (missing field) keeps its code and detail text; any other code, such as
			// 90014 for unparseable JSON, is reported by wrapping the raw reply in a
			// ResponseStatus.
			if (e.getFungusCode().getCode().equals(FungusCode.ERROR_CODE_90005.getCode())) {
				Debugger.logE(e.getMessage());
				handlerFungusError(new ResponseStatus(e.getFungusCode(), e.getMoreInfo()));
			}
			else
				handlerFungusError(new ResponseStatus(responseJsonString));
		}
	}

	@Override
	protected void validateApiParam() throws FungusException {
		
		// Checked first so the getters below can't throw NullPointerException on a missing
		// parameter object.
		if (_params == null) {
			FungusCode.showErrorLog("Privilege Parameters is null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}

		String privateId = _params.getPrivateId();

		// Runs before the checks below, so a privateId that differs from the one held in ApiGwData
		// fails with 90004 before its null or empty check applies.
		if (!ApiGwData.getInstance().getPrivateId().equals(privateId))
			throw new FungusException(FungusCode.ERROR_CODE_90004, "Incorrect or invalid privateId.");

		// promotionCode is not checked here, so it may stay empty.
		checkMissingParam(_params.getAccessToken(), "accessToken");
		checkMissingParam(_params.getPackageName(), "packageName");
		checkMissingParam(_params.getPrivateId(), "privateId");
		checkMissingParam(_params.getUrlTrigCallback(), "urlTrigCallBack");

	}

}
