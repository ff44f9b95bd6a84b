/*
 * Persists and restores the SDK's login state in Android SharedPreferences, loads the SDK settings
 * from the bundled properties asset, and clears that state on logout. State lives in the
 * FungusCacheData, FungusParameter and ApiGwData singletons and in three preference files: a
 * user_authen file for the first-login flag and expiry time, an APIGW session file, and a separate
 * user-data file for the ids. storeUserData caches the login, writes the expiry and calls
 * storeApiGwData, which in turn calls storeSetPrivateId. restoreUserData and restoreApiGwData read
 * the files back into the singletons. clearAllData and clearFungusSession reset them, and the
 * user-data file survives unless deletion is requested.
 */
package th.co.zaltefen.fungus.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusConfig;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.fungus.utils.AssetsPropertyReader;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.utils.Hex;

public class FungusDataManager {
	
	private static final String TAG = FungusDataManager.class.getSimpleName();

	/**
	 * Preference file that holds only the first-login flag and the last expiry time, both stored
	 * as strings.
	 */
	private static final String FUNGUS_PREFERENCES_AUTHEN = "user_authen";
	
	private static final String PLAYBOX_PROP_FISRT_LOGIN_FLAG = "playbox_first_login_flag";
    private static final String PLAYBOX_PROP_LAST_EXPIRE_IN = "playbox_last_expire_in";
    
	/**
	 * Session preference file, wiped on every clearFungusSession; the user-data file below is
	 * wiped only when deletion is requested, so ids written there can outlive a session.
	 */
	private static final String APIGW_SHARE_PREFERENCE = "APIGWShare";
	private static final String APIGW_SHARE_PREFERENCE_USER_DATA = "share_apigw_user_data";
    
	/**
	 * Keys inside the session file; the id, authen-type and credential keys are also used in the
	 * user-data file.
	 */
	private static final String AES_SECRET_KEY = "apiGwKey";
    private static final String AES_IV = "iv";
    private static final String APIGW_HEADER_MSISDN = "xMsisdn";
    private static final String APIGW_HEADER_COOKIE = "cookie";
    private static final String APIGW_HEADER_APP = "xApp";
    private static final String APIGW_HEADER_USER_ID = "xUserId";
    private static final String APIGW_HEADER_SESSION_ID = "xSessionId";
    private static final String APIGW_AUTHEN_JSON_DATA = "authenJsonData";
    private static final String APIGW_AUTHCODE = "authCode";
    private static final String APIGW_REDIRECT_URL = "redirectUrl";
    private static final String APIGW_APP_ENVIRONMENT = "appEnvironment";
    private static final String APIGW_AUTHEN_TYPE = "authenType";
    private static final String APIGW_APP_VERSION = "appVersion";
    private static final String APIGW_APP_NAME = "appName";
    private static final String APIGW_JSON_RULE_BIZ = "json_rule_biz";
    private static final String APIGW_PRIVATE_ID = "privateId";
    private static final String APIGW_PUBLIC_ID = "publicId";
    private static final String APIGW_CREDENTIAL_ID = "credential";

    /**
     * hide a secret value in log output
     * @param value
     * @return masked value, or the value itself when null or empty
     */
    private static String mask(String value) {
        // Every non-empty value logs as the same four asterisks, so neither its content nor its
        // length shows; null and empty pass through so logs still show an unset value.
        return (value == null || value.isEmpty()) ? value : "****";
    }

    /**
     * Fungus clear all user data
     * 
     * @param context
     * @param currentPackage
     */
	public static void clearAllData(Context context, String currentPackage) {

		// flag
		FungusCacheData.getInstance().setFirstTimeLogin(false);

		// Only the flag key is put, and fungusSharePreference never removes keys, so the stored
		// expiry time in user_authen is kept.
		HashMap<String, String> params = new HashMap<String, String>();

		// flag
		params.put(PLAYBOX_PROP_FISRT_LOGIN_FLAG, FungusCacheData.getInstance().isFirstTimeLogin() + "");
		// The logout rule for the given package is read before clearFungusSession runs
		// ApiGwData.clearSession, and its flag decides whether the user-data preference file is
		// also wiped.
		boolean isDeletePrivateId = ApiGwData.getInstance().getRule().getRuleLogout(currentPackage).isDeleteprivateId();

		// share preference
		FungusDataManager.fungusSharePreference(context, FUNGUS_PREFERENCES_AUTHEN, params);

		// APIGW data
		FungusDataManager.clearFungusSession(context, isDeletePrivateId);

		// Cached login data is dropped last, after both preference files are updated.
		FungusCacheData.getInstance().clearLoginData();
	}
	
    
    /**
     * Fungus clear API premeters and session
     * 
     * @param context
     * @param isDeleteUserData
     */
	public static void clearFungusSession(Context context, boolean isDeleteUserData) {
		// In-memory state is reset before the preference files, so both are cleared even when the
		// caller proceeds to a new login.
		Debugger.logI("Remove APIGW Session.");

		// Fungus parameters
		FungusParameter.initialize();

		// APIGW data
		ApiGwData.getInstance().clearSession();

		// clear session
		FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE).edit().clear().commit();
		// With false, privateId, publicId, credential and authen type in the user-data file stay,
		// and restoreApiGwData can still fall back to them after logout.
		if (isDeleteUserData) {
			FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE_USER_DATA).edit().clear()
			  			   .commit();
		}
	}
	
	/**
	 * save shared preference data in map
	 * @param ctx
	 * @param preferenceName
	 * @param params
	 */
	public static void fungusSharePreference(Context ctx, String preferenceName, HashMap<String, String> params) {

		SharedPreferences settings = FungusUtilities.getSharePreferences(ctx, preferenceName);
		Debugger.logI(TAG, "Saving Preference '" + preferenceName + "'");

		SharedPreferences.Editor editor = settings.edit();

		// A null map still opens and commits an editor, writing nothing; existing keys not in the
		// map are kept as they are.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				editor.putString(entry.getKey(), entry.getValue());
				// Values are logged in full at debug level, including any value the caller passes.
				Debugger.logD(TAG, "put --> " + entry.getKey() + " = " + entry.getValue());
			}
		}
		// Synchronous commit, so a restore called right after sees the new values.
		editor.commit();
		Debugger.logD(TAG, "Complete commit SharePreference " + preferenceName);
	}
	
	
	/**
	 * read basic authen property file
	 * @param ctx
	 * @throws FungusException
	 */
	public static void readFileProperties(Context ctx) throws FungusException {

		// Properties
		AssetsPropertyReader assetReader = new AssetsPropertyReader(ctx);
		// Both readFileProperties and readSpecificProperties load the same asset file and read
		// different keys from it.
		Properties p = assetReader.getProperties("ais_sdk_configuration.properties");

		// Properties name
		String sPartnerId = p.getProperty(FungusConfig.PROPERTIES_NAME.PARTNER_ID.getName());
		String sClientId = p.getProperty(FungusConfig.PROPERTIES_NAME.CLIENT_ID.getName());
		String sEmail = p.getProperty(FungusConfig.PROPERTIES_NAME.EMAIL.getName());
		String sRegistUrl = p.getProperty(FungusConfig.PROPERTIES_NAME.REGIST_URL.getName());
		String sBackEndUrl = p.getProperty(FungusConfig.PROPERTIES_NAME.BACKEND_URL.getName());
		String sAppName = p.getProperty(FungusConfig.PROPERTIES_NAME.APP_NAME.getName());
		String sAppLanguage = p.getProperty(FungusConfig.PROPERTIES_NAME.LANGUAGE.getName());
		String sAuthenPrime = p.getProperty(FungusConfig.PROPERTIES_NAME.PRIME.getName());
		String sAuthenPrimitiveRoot = p.getProperty(FungusConfig.PROPERTIES_NAME.PRIMITIVE_ROOT.getName());

		// set live key
		FungusParameter.setLiveKey(FungusUtilities.getLiveKey(ctx));
		
		// All required keys are checked before throwing, so one run logs every missing key; the
		// ones present are still stored in FungusParameter.
		boolean isError = false;
		if (sPartnerId == null || sPartnerId.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing partnerId.");
		} else {
			FungusParameter.setPartnerId(sPartnerId);
		}
		
		if (sEmail == null || sEmail.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing email.");
		} else {
			FungusParameter.setEmail(sEmail);
		}
		
		if (sClientId == null || sClientId.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing clientId.");
		} else {
			FungusParameter.setClientId(sClientId);
		}

		if (sRegistUrl == null || sRegistUrl.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing Register URL.");
		} else {
			FungusParameter.setRegistUrl(sRegistUrl);
		}

		if (sBackEndUrl == null || sBackEndUrl.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing Back-End URL.");
		} else {
			FungusParameter.setBackendUrl(sBackEndUrl);
		}

		if (sAppName == null || sAppName.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing appName.");
		} else {
			FungusParameter.setPartnerAppName(sAppName);
		}
		
		// Prime and primitive root are only checked here and are applied together after
		// validation, so a failed run never sets a half key.
		if (sAuthenPrime == null || sAuthenPrime.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing prime value.");
		}

		if (sAuthenPrimitiveRoot == null || sAuthenPrimitiveRoot.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing primitiveRoot value.");
		}
		
		// check error
		if (isError) {
			// Parameters are logged before throwing, which shows which values were stored and
			// which were missing.
			FungusParameter.logParameters();
			throw new FungusException(FungusCode.ERROR_CODE_90001);
		}
		// Language is optional; a missing value is passed on as null, since it is not validated.
		FungusParameter.setAppLanguage(sAppLanguage);
		FungusParameter.setAuthenKey(sAuthenPrime, sAuthenPrimitiveRoot);
		
		// Loading dialog
		String sDialogFlag = p.getProperty(FungusConfig.PROPERTIES_NAME.FLAG_SHOW_LOADING_DIALOG.getName());
		Debugger.log("dialogFlag: " + sDialogFlag);
		if (sDialogFlag != null) {
			// Boolean.parseBoolean gives true only for "true" in any letter case; "yes" or "1"
			// give false. An absent key leaves the previous dialog flag unchanged.
			boolean isDialogFlag = Boolean.parseBoolean(sDialogFlag);
			Debugger.log("showLoadingDialogFlag: " + isDialogFlag);
			FungusParameter.setDialogFlag(isDialogFlag);
		}
		
		// Port & Login URL
		String sPortTest = p.getProperty(FungusConfig.PROPERTIES_NAME.PORT_TEST.getName());
		if (sPortTest != null && !sPortTest.isEmpty()) {
    		try {
    			// A non-numeric port such as "80a" is logged and ignored, leaving the test port
    			// unchanged.
    			FungusParameter.setPortTest(Integer.parseInt(sPortTest));
    		} catch (Exception e) {
    			Debugger.logE("Invalid Port Test.");
    		}
    	}
		
		String sLoginUrlTest = p.getProperty(FungusConfig.PROPERTIES_NAME.LOGIN_URL_TEST.getName());
		// loginUrlTest
		if (sLoginUrlTest != null && !sLoginUrlTest.isEmpty()) {
    		try {
    			FungusParameter.setLoginUrlTest(sLoginUrlTest);
    		} catch (Exception e) {
    			Debugger.logE("Invalid Login URL Test.");
    		}
    	}

		// log parameters
		FungusParameter.logParameters();
	}
	
	/**
	 * Reads app environment and authen type into ApiGwData; missing keys throw ERROR_CODE_90001 at
	 * once, while values that fail to convert throw ERROR_CODE_90002 after both have been tried.
	 */
	public static void readSpecificProperties(Context ctx) throws FungusException {

		// Properties
		AssetsPropertyReader assetReader = new AssetsPropertyReader(ctx);
		Properties p = assetReader.getProperties("ais_sdk_configuration.properties");

		// Properties name
		String sAppEnv = p.getProperty(FungusConfig.PROPERTIES_NAME.APP_ENVIRONMENT.getName());
		String sAuthenType = p.getProperty(FungusConfig.PROPERTIES_NAME.AUTHEN_TYPE.getName());
		
		boolean isError = false;
		
		// App environment
		if (sAppEnv == null || sAppEnv.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing appEnvironment parameter.");
		}
		
		// Authen type
		if (sAuthenType == null || sAuthenType.equals("")) {
			isError = true;
			FungusCode.showErrorLog("Missing authenByMSISDN parameter.");
		}
		
		// check error
		if (isError) {
			throw new FungusException(FungusCode.ERROR_CODE_90001);
		}
		
		// app env
		try {
			// parse AppEnvironment
			Debugger.log("appEnvironment: " + sAppEnv);
			int code = Integer.parseInt(sAppEnv);
			Debugger.log("code: " + code);
			// The numeric code is mapped to its name through APP_ENV_TYPE, and the name is what
			// gets stored. A non-numeric value, or any exception from the lookup, falls to the
			// catch below.
			String appEnv = APIGWConfig.APP_ENV_TYPE.findByKey(code).getName();
			// The name is looked up back to its code only for the log line.
			Debugger.log("appEnvironment: " + appEnv + " / " + APIGWConfig.APP_ENV_TYPE.findByName(appEnv).getCode());

			ApiGwData.getInstance().setAppEnveronment(appEnv);
		} catch (Exception e) {
			isError = true;
			FungusCode.showErrorLog("Invalid appEnvironment value (valid value should be 1 or 2).");
		}
		
		// AuthenByMsisdn
		try {
			Debugger.log("authenByMSISDN: " + sAuthenType);
			// Any value other than "true" (any letter case) selects BY_USERPWD, so "yes" becomes
			// the user/password type.
			boolean isAuthenByMsisdn = Boolean.parseBoolean(sAuthenType);
			Debugger.log("isAuthenByMsisdn: " + isAuthenByMsisdn);

			String authenType = isAuthenByMsisdn ? APIGWConfig.AUTHEN_TYPE.BY_MSISDN.getName() : APIGWConfig.AUTHEN_TYPE.BY_USERPWD.getName();

			ApiGwData.getInstance().setAuthenType(authenType);
		} catch (Exception e) {
			isError = true;
			FungusCode.showErrorLog("Invalid authenByMSISDN value (valid value should be true or false).");
		}
		
		// check error
		if (isError) {
			throw new FungusException(FungusCode.ERROR_CODE_90002);
		}
	}
	
	/**
	 * restore APIGW session
	 * @param context
	 */
	public static void restoreApiGwData(Context context) {
		Debugger.logI("Restore APIGW Session.");

		// Reads every session value with "" as default, so a missing file or key yields empty
		// strings and no null ever reaches the setters below.
		SharedPreferences prefs = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE);

		// read 
		String apiGwKey = prefs.getString(AES_SECRET_KEY, "");
		String iv = prefs.getString(AES_IV, "");
		String xMsisdn = prefs.getString(APIGW_HEADER_MSISDN, "");
		String cookie = prefs.getString(APIGW_HEADER_COOKIE, "");
		String xApp = prefs.getString(APIGW_HEADER_APP, "");
		String xUserId = prefs.getString(APIGW_HEADER_USER_ID, "");
		String xSessionId = prefs.getString(APIGW_HEADER_SESSION_ID, "");
		String authenJsonData = prefs.getString(APIGW_AUTHEN_JSON_DATA, "");
		String appVersion = prefs.getString(APIGW_APP_VERSION, "");
		String appName = prefs.getString(APIGW_APP_NAME, "");
		String authCode = prefs.getString(APIGW_AUTHCODE, "");
		String redirectUrl = prefs.getString(APIGW_REDIRECT_URL, "");
		String appEnv = prefs.getString(APIGW_APP_ENVIRONMENT, "");
		String authenType = prefs.getString(APIGW_AUTHEN_TYPE, "");
		
		// log
		Debugger.logI("Restore --> apiGwKey: " + mask(apiGwKey));
		Debugger.logI("Restore --> iv: " + mask(iv));
		Debugger.logI("Restore --> xMsisdn: " + xMsisdn);
		Debugger.logI("Restore --> cookie: " + mask(cookie));
		Debugger.logI("Restore --> xApp: " + xApp);
		Debugger.logI("Restore --> xUserId: " + xUserId);
		Debugger.logI("Restore --> xSessionId: " + mask(xSessionId));
		Debugger.logI("Restore --> authenJsonData: " + mask(authenJsonData));
		Debugger.logI("Restore --> appVersion: " + appVersion);
		Debugger.logI("Restore --> appName: " + appName);
		Debugger.logI("Restore --> authCode: " + mask(authCode));
		Debugger.logI("Restore --> redirectUrl: " + redirectUrl);
		Debugger.logI("Restore --> appEnvironment: " + appEnv);
		Debugger.logI("Restore --> authenType: " + authenType);
		
		// ids kept in the session preference
		String privateId = prefs.getString(APIGW_PRIVATE_ID, "");
		String publicId = prefs.getString(APIGW_PUBLIC_ID, "");
		String credential = prefs.getString(APIGW_CREDENTIAL_ID, "");
		Debugger.logI("Restore (v 1.0.1) --> privateId: " + privateId);
		Debugger.logI("Restore (v 1.0.1) --> publicId: " + publicId);
		Debugger.logI("Restore (v 1.0.1) --> credential: " + mask(credential));

		// restore
		if (!apiGwKey.isEmpty()) {
			byte[] key = Hex.hexStringToByteArray(apiGwKey);
			ApiGwData.getInstance().setApiGwKey(key, iv);
			FungusSecurity.createFungusKeyAES(key, iv.getBytes());
		}
		// Header values are set even when empty, so a restore after a cleared session blanks the
		// header fields.
		ApiGwData.getInstance().getFungusHeader().setMsisdn(xMsisdn);
		ApiGwData.getInstance().getFungusHeader().setCookie(cookie);
		ApiGwData.getInstance().getFungusHeader().setApp(xApp);
		ApiGwData.getInstance().getFungusHeader().setUserId(xUserId);
		ApiGwData.getInstance().getFungusHeader().setSessionId(xSessionId);
		ApiGwData.getInstance().setApplicationName(appName);
		ApiGwData.getInstance().setApplicationVersion(appVersion);
		// Authen type and app environment are applied only when stored, so values set earlier by
		// readSpecificProperties are not overwritten with "".
		if (!authenType.isEmpty()) {
			ApiGwData.getInstance().setAuthenType(authenType);
		}
		ApiGwData.getInstance().setAuthCode(authCode);
		ApiGwData.getInstance().setRedirectURL(redirectUrl);
		if (!appEnv.isEmpty()) {
			ApiGwData.getInstance().setAppEnveronment(appEnv);
		}
		
		// A parse failure only prints the stack trace and leaves the previous authentication data
		// in place; the method goes on.
		if (!authenJsonData.isEmpty()) {
			try {
				JSONObject authenObj = new JSONObject(authenJsonData);
				AuthenticationData authenData = new AuthenticationData(authenObj);
				ApiGwData.getInstance().setAuthenticationData(authenData);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FungusException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// handshake
		String jsonRuleBiz = prefs.getString(APIGW_JSON_RULE_BIZ, "");
		Debugger.logI("ruleBiz --> json_rule_biz: " + jsonRuleBiz);
		if (!jsonRuleBiz.isEmpty()) {
			try {
				// The stored handshake response is parsed back into the rule; on failure the
				// previous rule stays and the error is only printed.
				BasicAuthenRule rule = new BasicAuthenRule(jsonRuleBiz);
				ApiGwData.getInstance().setRule(rule);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// log parameters
		ApiGwData.logParameters();
		
		// restore ids from the user data preference, falling back to the session values
		SharedPreferences prefsUserData = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE_USER_DATA);
		String newPrivateId = prefsUserData.getString(APIGW_PRIVATE_ID, privateId);
		String newPublicId = prefsUserData.getString(APIGW_PUBLIC_ID, publicId);
		String newCredential = prefsUserData.getString(APIGW_CREDENTIAL_ID, credential);

		// update new privateId
		Debugger.logI("Restore (v 1.1.0) --> new privateId: " + (newPrivateId.isEmpty() ? "no privateId" : newPrivateId));
		Debugger.logI("Restore (v 1.1.0) --> new publicId: " + (newPublicId.isEmpty() ? "no publicId" : newPublicId));
		Debugger.logI("Restore (v 1.1.0) --> new credential: " + (newCredential.isEmpty() ? "no credential" : mask(newCredential)));

		// The restored id is applied only when ApiGwData has none, so an id already set in memory
		// is never replaced.
		if (ApiGwData.getInstance().getPrivateId().isEmpty()) {
			ApiGwData.getInstance().setPrivateId(newPrivateId);
		}
		if (ApiGwData.getInstance().getPublicIdFromApiGw().isEmpty()) {
			ApiGwData.getInstance().setPublicIdFromApiGw(newPublicId);
		}
		if (ApiGwData.getInstance().getCredentialFromApiGw().isEmpty()) {
			ApiGwData.getInstance().setCredentialFromApiGw(newCredential);
		}
	}
	
	/**
	 * restore user data
	 * @param context
	 */
	public static void restoreUserData(Context context) {
		
		// read from flag and timing use
		SharedPreferences prefs = FungusUtilities.getSharePreferences(context, FUNGUS_PREFERENCES_AUTHEN);
		// A missing flag defaults to "true", so a fresh install counts as a first login; any
		// stored value other than exactly "true" gives false.
		boolean isFirstLogin = prefs.getString(PLAYBOX_PROP_FISRT_LOGIN_FLAG, "true").equals("true");
		// A missing expiry defaults to the current time, which makes the session count as expiring
		// now. A stored value that is not a number makes Long.parseLong throw
		// NumberFormatException.
		long lastExpireIn = Long.parseLong(prefs.getString(PLAYBOX_PROP_LAST_EXPIRE_IN, "" + System.currentTimeMillis()));
		
		// set to cache
		FungusCacheData.getInstance().setFirstTimeLogin(isFirstLogin);
		FungusCacheData.getInstance().setLastExpireIn(lastExpireIn);
		
		Debugger.logD(TAG, "Reading Preference 'user_authen'");
		Debugger.logD(TAG, "firstLoginFlag: " + isFirstLogin);
		Debugger.logD(TAG, "lastExpireIn: " + lastExpireIn);
	}
	
	/**
	 * store APIGW session
	 * @param context
	 */
	public static void storeApiGwData(Context context) {
		SharedPreferences prefs = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE);
		Debugger.logI("Store APIGW Session.");
		
		// Every value is put in one editor and committed once, so the file never holds half of one
		// session and half of another.
		SharedPreferences.Editor edit = prefs.edit();
		
		// write
		edit.putString(AES_SECRET_KEY, ApiGwData.getInstance().getHexApiGwKey());
		Debugger.logI("store --> apiGwKey: " + mask(ApiGwData.getInstance().getHexApiGwKey()));
		
		edit.putString(AES_IV, ApiGwData.getInstance().getApiGwIv());
		Debugger.logI("store --> iv: " + mask(ApiGwData.getInstance().getApiGwIv()));
		
		edit.putString(APIGW_HEADER_MSISDN, ApiGwData.getInstance().getFungusHeader().getMsisdn());
		Debugger.logI("store --> xMsisdn: " + ApiGwData.getInstance().getFungusHeader().getMsisdn());
		
		edit.putString(APIGW_HEADER_COOKIE, ApiGwData.getInstance().getFungusHeader().getCookie());
		Debugger.logI("store --> cookie: " + mask(ApiGwData.getInstance().getFungusHeader().getCookie()));
		
		edit.putString(APIGW_HEADER_APP, ApiGwData.getInstance().getFungusHeader().getApp());
		Debugger.logI("store --> xApp: " + ApiGwData.getInstance().getFungusHeader().getApp());
		
		edit.putString(APIGW_HEADER_USER_ID, ApiGwData.getInstance().getFungusHeader().getUserId());
		Debugger.logI("store --> xUserId: " + ApiGwData.getInstance().getFungusHeader().getUserId());
		
		edit.putString(APIGW_HEADER_SESSION_ID, ApiGwData.getInstance().getFungusHeader().getSessionId());
		Debugger.logI("store --> xSessionId: " + mask(ApiGwData.getInstance().getFungusHeader().getSessionId()));
		
		edit.putString(APIGW_APP_VERSION, ApiGwData.getInstance().getApplicationVersion());
		Debugger.logI("store --> appVersion: " + ApiGwData.getInstance().getApplicationVersion());
		
		edit.putString(APIGW_APP_NAME, ApiGwData.getInstance().getApplicationName());
		Debugger.logI("store --> appName: " + ApiGwData.getInstance().getApplicationName());

		edit.putString(APIGW_AUTHCODE, ApiGwData.getInstance().getAuthCode());
		Debugger.logI("store --> authCode: " + mask(ApiGwData.getInstance().getAuthCode()));
		
		edit.putString(APIGW_REDIRECT_URL, ApiGwData.getInstance().getRedirectURL());
		Debugger.logI("store --> redirectUrl: " + ApiGwData.getInstance().getRedirectURL());
		
		edit.putString(APIGW_APP_ENVIRONMENT, ApiGwData.getInstance().getAppEnveronment());
		Debugger.logI("store --> appEnvironment: " + ApiGwData.getInstance().getAppEnveronment());
		
		// The authentication data is saved as its JSON string and parsed back into
		// AuthenticationData on restore.
		edit.putString(APIGW_AUTHEN_JSON_DATA, ApiGwData.getInstance().getAuthenticationData().getJsonString());
		Debugger.logI("store --> authenJsonData: " + mask(ApiGwData.getInstance().getAuthenticationData().getJsonString()));
		
		edit.putString(APIGW_AUTHEN_TYPE, ApiGwData.getInstance().getAuthenType());
		Debugger.logI("store --> authenType: " + ApiGwData.getInstance().getAuthenType());
		
		// The rule is saved as its raw handshake response, which restoreApiGwData passes to the
		// BasicAuthenRule constructor.
		edit.putString(APIGW_JSON_RULE_BIZ, ApiGwData.getInstance().getRule().getPantryHandShakeResponse());
		Debugger.logI("store --> json_rule_biz: " + ApiGwData.getInstance().getRule().getPantryHandShakeResponse());
		
		// commit
		edit.commit();
		
		// store ids in the user data preference
		storeSetPrivateId(context);
	}
	
	/**
	 * store privateId, authen type, publicId and credential in the user data preference
	 * @param context
	 */
	public static void storeSetPrivateId(Context context) {
		SharedPreferences prefs = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE_USER_DATA);
		SharedPreferences.Editor edit = prefs.edit();
		
		edit.putString(APIGW_PRIVATE_ID, ApiGwData.getInstance().getPrivateId());
		Debugger.logI("store --> privateId: " + ApiGwData.getInstance().getPrivateId());
		
		// Authen type is also written here, so it stays in the user-data file when the session
		// file is cleared.
		edit.putString(APIGW_AUTHEN_TYPE, ApiGwData.getInstance().getAuthenType());
		Debugger.logI("store --> authenType: " + ApiGwData.getInstance().getAuthenType());
		
		edit.putString(APIGW_PUBLIC_ID, ApiGwData.getInstance().getPublicIdFromApiGw());
		Debugger.logI("store --> publicId: " + ApiGwData.getInstance().getPublicIdFromApiGw());
		
		edit.putString(APIGW_CREDENTIAL_ID, ApiGwData.getInstance().getCredentialFromApiGw());
		Debugger.logI("store --> credential: " + mask(ApiGwData.getInstance().getCredentialFromApiGw()));
		
		// commit
		edit.commit();
	}
	
	/**
	 * store user data
	 * @param context
	 * @param loginSession
	 */
	public static void storeUserData(Context context, LoginSession loginSession) {
		// The session is cached before the expiry is computed from it, and its token records the login.
		FungusCacheData.getInstance().setLoginSession(loginSession);
		// Sets the access token on the FungusParameter instance, alongside the session cached in
		// FungusCacheData.
		FungusParameter.getInstance().setUserToken(loginSession.getAccessToken());
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		// last timing use
		long lastExpireIn = System.currentTimeMillis() + ((loginSession.getExpireIn() + 10) * 1000);
		FungusCacheData.getInstance().setLastExpireIn(lastExpireIn);
		params.put(PLAYBOX_PROP_LAST_EXPIRE_IN, lastExpireIn + "");

		// Save All Share Preference
		FungusDataManager.fungusSharePreference(context, FUNGUS_PREFERENCES_AUTHEN, params);
		
		// store APIGW session
		FungusDataManager.storeApiGwData(context);
	}
}
