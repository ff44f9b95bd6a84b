/*
 * Holds one lazily created, process-wide set of gateway session values that other code reads and
 * writes through getters and setters. The key bytes and IV are set together and the key is read
 * back only as hex text. Strings start as "" and the header and authentication objects start as
 * fresh empty instances, so most getters never return null, but the rule stays null until setRule.
 * clearSession puts every field back to that start, and logParameters writes the main values to
 * the debug log.
 */
package th.co.zaltefen.fungus.data;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.utils.Hex;

/**
 * The process-wide gateway session: AES key and IV, headers, ids, environment and the login rule.
 */
public final class ApiGwData {

	private static final String TAG = ApiGwData.class.getSimpleName();

	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static ApiGwData _instance;

	/**
	 * Raw AES key bytes; the class hands them out only as hex text through getHexApiGwKey.
	 */
	private byte[] apiGwKey = new byte[0];
	private String apiGwIv = "";
	private FungusHeader fungusHeader = new FungusHeader();
	private AuthenticationData authenticationData = new AuthenticationData();
	private BasicAuthenRule rule = null;
	private String appEnveronment = "";
	private String authenType = "";
	private String applicationName = "";
	private String applicationVersion = "";
	private String authCode = "";
	private String redirectURL = "";
	private String privateId = "";
	private String publicIdFromApiGw = "";
	private String credentialFromApiGw = "";
	private String lostPrivateId = "";

	/**
	 * The class lock makes concurrent first calls share one instance; the fields are read and
	 * written without that lock.
	 */
	public static synchronized ApiGwData getInstance() {
		if (_instance == null) _instance = new ApiGwData();
		return _instance;
	}

	/**
	 * Everything goes back to its empty start; a rule has to be set again.
	 */
	public void clearSession() {
		// New header and authentication objects are made rather than emptied, so a caller still
		// holding the earlier objects keeps their old values.
		apiGwKey = new byte[0];
		apiGwIv = "";
		fungusHeader = new FungusHeader();
		authenticationData = new AuthenticationData();
		rule = null;
		// Chained assignment gives every field in the chain the same empty string.
		appEnveronment = authenType = applicationName = applicationVersion = "";
		authCode = redirectURL = privateId = publicIdFromApiGw = credentialFromApiGw = lostPrivateId = "";
	}

	/**
	 * Static, so it logs the shared instance's values; a null rule is logged as the text "null".
	 */
	public static void logParameters() {
		ApiGwData d = getInstance();
		Debugger.logI(TAG, "appEnvironment: " + d.appEnveronment);
		Debugger.logI(TAG, "authenType: " + d.authenType);
		Debugger.logI(TAG, "appName: " + d.applicationName + " / " + d.applicationVersion);
		Debugger.logI(TAG, "redirectUrl: " + d.redirectURL);
		Debugger.logI(TAG, "privateId: " + d.privateId);
		Debugger.logI(TAG, "publicId: " + d.publicIdFromApiGw);
		Debugger.logI(TAG, "rule: " + d.rule);
	}

	public String getApiGwIv() {
		return apiGwIv;
	}

	/**
	 * Two lower-case hex digits per byte, e.g. key bytes {0x0A, 0xFF} give "0aff"; the empty start
	 * key gives "".
	 */
	public String getHexApiGwKey() {
		return Hex.getHexString(apiGwKey);
	}

	/**
	 * Stores the caller's array itself, with no copy, and replaces key and IV in one call so they
	 * always change together.
	 */
	public void setApiGwKey(byte[] key, String iv) {
		apiGwKey = key;
		apiGwIv = iv;
	}

	public String getAppEnveronment() {
		return appEnveronment;
	}

	public void setAppEnveronment(String appEnveronment) {
		this.appEnveronment = appEnveronment;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthenType() {
		return authenType;
	}

	public void setAuthenType(String authenType) {
		this.authenType = authenType;
	}

	/**
	 * Never null: an empty AuthenticationData until app authentication sets one.
	 */
	public AuthenticationData getAuthenticationData() {
		return authenticationData;
	}

	public void setAuthenticationData(AuthenticationData authenticationData) {
		this.authenticationData = authenticationData;
	}

	public String getCredentialFromApiGw() {
		return credentialFromApiGw;
	}

	public void setCredentialFromApiGw(String credentialFromApiGw) {
		this.credentialFromApiGw = credentialFromApiGw;
	}

	public FungusHeader getFungusHeader() {
		return fungusHeader;
	}

	public void setFungusHeader(FungusHeader fungusHeader) {
		this.fungusHeader = fungusHeader;
	}

	public void setLostPrivateId(String lostPrivateId) {
		this.lostPrivateId = lostPrivateId;
	}

	public String getPrivateId() {
		return privateId;
	}

	public void setPrivateId(String privateId) {
		this.privateId = privateId;
	}

	public String getPublicIdFromApiGw() {
		return publicIdFromApiGw;
	}

	public void setPublicIdFromApiGw(String publicIdFromApiGw) {
		this.publicIdFromApiGw = publicIdFromApiGw;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	/**
	 * null until a rule is set.
	 */
	public BasicAuthenRule getRule() {
		return rule;
	}

	public void setRule(BasicAuthenRule rule) {
		this.rule = rule;
	}
}
