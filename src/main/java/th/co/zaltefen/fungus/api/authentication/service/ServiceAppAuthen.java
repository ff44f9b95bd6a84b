/*
 * Runs the app-authentication call and turns its answer into a LoginSession handed to the caller's
 * callback. The request body is an "appAuthen" JSON package built from partner, client and
 * auth-code values. The request headers mix values kept on the shared ApiGwData header with the
 * access token and private id from the parameters. A response is accepted only if all six expected
 * response headers are present and non-empty. Those headers are written back to the shared header,
 * the application name and version are read out of the x-app value, and the private id is kept on
 * the instance for the session. The success handler then checks the body and stores the parsed
 * AuthenticationData on ApiGwData.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.AuthenticationData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.exception.FungusException;

public final class ServiceAppAuthen extends APIGWCoreService {

	private static final String TAG = "ServiceAppAuthen";
	private LoginB2CParameters _params = null;
	private ICallbackService<LoginSession> _callback = null;

	/**
	 * Set only by validateAndSetFungusHeaderSuccess and read by handlerSuccessed, so the session
	 * carries an empty private id unless the header step ran first.
	 */
	private String privateId = "";

	public ServiceAppAuthen(Activity activity, LoginB2CParameters params,
			ICallbackService<LoginSession> callback) {
		super(activity);
		this._params = params;
		this._callback = callback;
	}

	@Override
	protected String getCustomUrl() {

		// The target is chosen by environment, and for production and IOT also by partner id. Each
		// equals call is made on the stored environment string, so that value must be non-null.
		if (ApiGwData.getInstance().getAppEnveronment()
				.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {

			// Only partner ids "30000" and "30005" take the special target; any other partner id
			// uses the registration URL.
			if (FungusParameter.getPartnerId().equals("30000")
					|| FungusParameter.getPartnerId().equals("30005")) {
				return FungusParameter.getBackendUrl();
			} else {
				return FungusParameter.getRegistUrl();

			}
		} else if (ApiGwData.getInstance().getAppEnveronment()
				.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) {

			if (FungusParameter.getPartnerId().equals("30000")
					|| FungusParameter.getPartnerId().equals("30005")) {
				return "https://gateway-iot.example:14203/hummus";
			} else {
				return FungusParameter.getRegistUrl();
			}
		} else if (ApiGwData.getInstance().getAppEnveronment()
				.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
			return FungusParameter.getRegistUrl();
		} else if (ApiGwData.getInstance().getAppEnveronment()
				.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
			// The load-test target is plain HTTP, which matches isSSL returning false for the same
			// environment.
			return "http://10.104.240.172:"
					+ FungusParameter.getPortTest()
					+ "/hummus";
		}
		// Any environment not named above falls back to the backend URL.
		return FungusParameter.getBackendUrl();
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> header = new HashMap<String, String>();
		// Cookie, session, app, user and requester values come from the shared header, so they
		// reflect whatever an earlier response stored there.
		header.put(StartUpParameter.ServiceHeader.COOKIE.getName(), ApiGwData.getInstance()
				.getFungusHeader().getCookie());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance()
				.getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.APP.getName(), ApiGwData.getInstance()
				.getFungusHeader().getApp());
		header.put(StartUpParameter.ServiceHeader.USER_ID.getName(), ApiGwData.getInstance()
				.getFungusHeader().getUserId());
		// The access token and private id come from this call's parameters rather than from the
		// shared header.
		header.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(), _params.getAccessToken());
		header.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(), _params.getPrivateId());
		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), ApiGwData.getInstance()
				.getFungusHeader().getRequester());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen
				.getServiceProperties(PropertiesApiAuthen.SERVICE_APP_AUTHEN);
	}

	@Override
	protected void validateApiParam() throws FungusException {

	}

	@Override
	protected boolean isSSL() {
		// SSL is off only for the load-test environment; every other environment value, including
		// unknown ones, returns true.
		if (ApiGwData.getInstance().getAppEnveronment()
				.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
			return false;

		} else {
			return true;

		}

	}

	@Override
	@SuppressLint("DefaultLocale")
	protected String getRequestData() throws FungusException {
		FungusRequestPackage frp = new FungusRequestPackage(
				FungusRequestPackage.DataFormat.JSON, "appAuthen");

		// The command id is regenerated before getCommandId reads it, so each request package
		// carries a new id.
		setCommandId();
		frp.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(),
				FungusParameter.getPartnerId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(),
				FungusParameter.getClientId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.AUTH_CODE.getName(), ApiGwData
				.getInstance().getAuthCode());
		frp.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		// Lowercased in the root locale, so the platform name is the same on every device.
		frp.addParameter(StartUpParameter.ServiceRequestTag.PLATFORM.getName(), StartUpParameter.Keyword.ANDROID
				.getName().toLowerCase(Locale.ROOT));

		frp.addParameter(StartUpParameter.ServiceRequestTag.APP_ENVIRONMENT_TYPE.getName(),
				ApiGwData.getInstance().getAppEnveronment());
		// The redirect URL is always the backend URL, even when getCustomUrl picked a different
		// target.
		frp.addParameter(StartUpParameter.ServiceRequestTag.REDIRECT_URL.getName(),
				FungusParameter.getBackendUrl());
		return frp.getFullPackage();
	}

	@Override
	protected void validateAndSetFungusHeaderSuccess(String resHeader)
			throws FungusException {
		try {
			JSONObject json = new JSONObject(resHeader);
			// x-app has the form ptsAppKeyName=<name>|<...>|<version>
			String cookie = (String) getIgnoreCase(json,
					StartUpParameter.ServiceHeader.SET_COOKIE.getName());

			// Each value is found by a case-insensitive key match, so the server's capitalisation
			// of header names does not matter.
			String sessionId = (String) getIgnoreCase(json,
					StartUpParameter.ServiceHeader.SESSION_ID.getName());
			String app = (String) getIgnoreCase(json,
					StartUpParameter.ServiceHeader.APP.getName());
			String userId = (String) getIgnoreCase(json,
					StartUpParameter.ServiceHeader.USER_ID.getName());
			String accessToken = (String) getIgnoreCase(json,
					StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName());
			String privateId = (String) getIgnoreCase(json,
					StartUpParameter.ServiceHeader.PRIVATE_ID.getName());

			// A header that is missing altogether is rejected with 90005.
			if (cookie == null || sessionId == null || app == null
					|| userId == null || accessToken == null
					|| privateId == null) {
				throw new FungusException(FungusCode.ERROR_CODE_90005,
						"Missing or invalid header parameter. (Obtian)");
			}

			// An empty one is rejected too, so the answer is not reported as an error and then
			// still taken as a success.
			if (cookie.isEmpty() || sessionId.isEmpty() || app.isEmpty()
					|| userId.isEmpty() || accessToken.isEmpty()
					|| privateId.isEmpty()) {
				throw new FungusException(
						FungusCode.ERROR_CODE_90005,
						"Missing or invalid header parameter. (Obtian)");
			}

			// The shared header object is updated field by field, so values not set below keep
			// what an earlier call stored.
			FungusHeader header = ApiGwData.getInstance().getFungusHeader();
			// The checks above leave only non-empty values, so each stored header field is
			// overwritten.
			if (!cookie.equals("")) {
				Debugger.log("App Set-Cookie received.");
				header.setCookie(cookie);
			}

			if (!sessionId.equals("")) {
				Debugger.log("App Session ID received.");
				header.setSessionId(sessionId);
			}

			if (!app.equals("")) {
				header.setApp(app);
				// The raw app value is stored before trimming. Parsing then splits it on ';' and
				// looks for the entry holding "ptsAppKeyName=".
				app = app.trim();
				String[] appEntries = app.split(Pattern.quote(";"));
				for (String s : appEntries) {
					Debugger.log("Split X-App: " + s);
					int i = s.indexOf("ptsAppKeyName=");
					if (i >= 0) {
						// Worked example: "a=1; ptsAppKeyName=Shop|x|2.1" splits into "a=1" and "
						// ptsAppKeyName=Shop|x|2.1"; the text after the key is "Shop|x|2.1".
						String xApp = s.substring(i + "ptsAppKeyName=".length());
						Debugger.log("App: " + xApp);

						String[] xAppSplit = xApp
								.split(Pattern.quote("|"));
						String mainApp = xAppSplit[0];
						// Splitting on '|' gives name "Shop" at index 0 and version "2.1" at index
						// 2. The value therefore needs at least three fields.
						String version = xAppSplit[2];
						ApiGwData.getInstance().setApplicationName(mainApp);
						ApiGwData.getInstance().setApplicationVersion(version);
						// Only the first matching entry is used; later entries are not read.
						break;

					}

				}

			}

			if (!userId.equals("")) {
				header.setUserId(userId);

			}
			if (!accessToken.equals("")) {
				header.setAccessToken(accessToken);
			}
			if (!privateId.equals(""))
				this.privateId = privateId;
			// The updated header is stored back on the shared data so later services send these
			// values.
			ApiGwData.getInstance().setFungusHeader(header);

		} catch (JSONException e) {
			// Header text that is not valid JSON gets the same 90005 code as a missing header.
			throw new FungusException(FungusCode.ERROR_CODE_90005,
					"Missing or invalid header parameter. (Obtian)");

		}

	}

	@Override
	protected void handlerFungusError(ResponseStatus response) {
		// Errors are logged before the callback is told, and both error paths end here.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "
				+ response.getResultCode() + ": "
				+ response.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(response);

	}

	@Override
	protected void handlerServiceError(String jsonError) {

		ResponseStatus response = new ResponseStatus(jsonError);
		handlerFungusError(response);

	}

	@Override
	protected void handlerSuccessed(String data) {
		// When Debugger reports offline, the response body is ignored and a fixed session is
		// returned.
		if (Debugger.isOnline()) {
			try {
				JSONObject jsonMain = new JSONObject(data);
				AuthenticationData authData = null;
				try {
					// A separate try block here means a failure to build AuthenticationData
					// reports 90005 and returns at once, without reaching the outer JSONException
					// handler.
					authData = new AuthenticationData(jsonMain);
				} catch (Exception e) {
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
							"Missing or invalid response parameter. (Obtian)"));

					Debugger.logE("StartupSDK",
							"Invalid 'AuthenticationData' parameters from server.");
					e.printStackTrace();
					return;
				}

				// The access token is checked first, then the expiry. An empty token and an expiry
				// of 0 or less both give 90005, and in those cases nothing is stored or returned.
				if (authData.getAccessToken().isEmpty()) {
					Debugger.log("Invalid AccessToken.");
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
							"Missing or invalid response parameter. (Obtian)"));
				
				} else if (authData.getExpireIn() <= 0) {
					Debugger.log("Invalid ExpireIn.");
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
							"Missing or invalid response parameter. (Obtian)"));
					
				} else {
					Debugger.logD(TAG, authData.toString());
				
					// The data is stored on ApiGwData before the callback runs, so code called
					// from the callback can read it.
					ApiGwData.getInstance().setAuthenticationData(authData);
					// The private id comes from the response header saved earlier, not from the
					// body.
					LoginSession session = new LoginSession(authData.getAccessToken(),
							authData.getIdValue(), authData.getIdType(), privateId,
							authData.getExpireIn(), authData.newPrivateIdFlag(), authData.getCredential());
					_callback.callbackServiceSuccessed(session);
				}
			} catch (JSONException e) {

				// Reached when the body itself is not valid JSON.
				handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
						"Missing or invalid response parameter. (Obtian)"));
				Debugger.logE("StartupSDK",
						"AppAuthen missing server parameter.");

			}
		} else {
			// Offline mode: fixed dummy session
			LoginSession session = new LoginSession(
					"RpnBZYmFGkbLfkJsU8gYBuwkSX0##@i0df", "", "",
					"private-id-xxxx@mail.example", 60, false, "");
			// The offline session goes out through the same success callback as a real one.
			_callback.callbackServiceSuccessed(session);

		}

	}

	// Case-insensitive key lookup; returns null when the key is absent.
	public Object getIgnoreCase(JSONObject jo, String key) throws JSONException {

		// Keys are scanned in the JSONObject's iteration order and the first case-insensitive
		// match wins. For example, if both "Cookie" and "COOKIE" exist, whichever comes first is
		// returned.
		Iterator<String> iter = jo.keys();
		while (iter.hasNext()) {
			String jsonKey = iter.next();
			if (jsonKey.equalsIgnoreCase(key)) {
				return jo.get(jsonKey);
			}
		}
		return null;
	}

}
