/*
 * Holds the library's configuration and the signed-in user's state. Configuration values live in
 * static fields shared by every caller and are set through static setters. The user token and the
 * per-API permission table live on one lazily created instance returned by getInstance.
 * initialize() resets the service layer, zeroes the login levels kept by
 * FungusPermissionManagement and swaps in a fresh instance, so anything still holding the old
 * instance or its permission table keeps the old data. Call it before loading a new user's token
 * and permissions.
 */
package th.co.zaltefen.fungus.data;

import java.util.Hashtable;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.management.FungusServiceManagement;

public final class FungusParameter {

	/**
	 * Created on the first getInstance call and replaced, not mutated, by initialize().
	 */
	private static FungusParameter _instance;
	
	private static String liveKey = "";

	private static String partnerId = "";
	private static String clientId = "";
	private static String primeValue = "";
	private static String primitiveValue = "";
	
	private static String email = "";
	private static String backendURL = "";
	private static String registUrl = "";
	
	private static String partnerAppName = "";
	private static String appLang = "";

	private static boolean defaultTemplate = true; 
	private static boolean dialogFlag = true; 

	private static int portTest = 3100;
	private static String loginUrlTest = "";
    
	/**
	 * isRequestLogin reads an empty token as not logged in; it calls equals on this field, so it
	 * must not be null.
	 */
	private String userToken = "";
	/**
	 * Keyed by API name; FungusPermissionManagement looks entries up here, and a missing key gives
	 * it no permission.
	 */
	private Hashtable<String, FungusPermission> permissionList;
	
	public FungusParameter(){
		permissionList = new Hashtable<String, FungusPermission>();
	}
	
	// GET METHOD
	public static FungusParameter getInstance(){
    	// Creates the instance on first use; later calls return the same object until initialize
    	// replaces it.
    	if(_instance == null) _instance = new FungusParameter();
    	return _instance;
    }
	
	public static void initialize() {
		// Service and permission state are reset first, so the new user starts at permission level
		// 0 with an empty permission table and an empty token.
		FungusServiceManagement.init();
		FungusPermissionManagement.clearPermission();
		_instance = new FungusParameter();//clear data for new user
	}
	public static String getLiveKey() {
		return liveKey;
	}
	/**
	 * Most string getters map null to an empty string so callers can compare or concatenate
	 * without null checks; getLiveKey and getLoginUrlTest return the raw value.
	 */
	public static String getPartnerAppName(){
		return partnerAppName == null ? "" : partnerAppName;
	}
	public static String getAppLanguage(){
		return appLang == null ? "" : appLang;
	}
	public static String getPartnerId(){
		return partnerId == null ? "" : partnerId;
	}
	public static String getClientId(){
		return clientId == null ? "" : clientId;
	}
	public static String getprimeValue() {
		return primeValue == null ? "" : primeValue;
	}
	public static String getPrimitiveValue(){
		return primitiveValue == null ? "" : primitiveValue;
	}
	public static String getEmail(){
		return email == null ? "" : email;
	}
	public static String getBackendUrl(){
		return backendURL == null ? "" : backendURL;
	}
	public static String getRegistUrl(){
		return registUrl == null ? "" : registUrl;
	}
	public static boolean getDefaultTemplate(){
		return defaultTemplate;
	}
	
    public static boolean getDialogFlag() {
		return dialogFlag;
	}

	public static int getPortTest(){
		return portTest;
	}
	public static String getLoginUrlTest(){
		return loginUrlTest;
	}
	public boolean isRequestLogin() {
		boolean flag = false;
		// True only when no token has been set since the instance was created; for example, a
		// fresh instance with userToken "" yields true.
		if(userToken.equals("")) flag = true;
		return flag;
	}
	public Hashtable<String, FungusPermission> getPermissionList() {
		return permissionList;
	}


	// SET METHOD
	public static void setPartnerAppName(String fromApp){
		partnerAppName = fromApp;
	}
	public static void setAppLanguage(String lang){
		appLang = lang;
	}
	public static void setPartnerId(String partnertId){
		partnerId = partnertId;
	}
	public static void setClientId(String clientID){
		clientId = clientID;
	}
	/**
	 * Both values are stored together and read back separately through getprimeValue and
	 * getPrimitiveValue.
	 */
	public static void setAuthenKey(String prime, String primitiveRoot){
		primeValue = prime;
		primitiveValue = primitiveRoot;
	}

	public static void setEmail(String mail) {
		email = mail;
	}
	public static void setBackendUrl(String backend){
		backendURL = backend;
	}
	public static void setRegistUrl(String regist){
		registUrl = regist;
	}
	public static void setLiveKey(String live) {
		liveKey = live;
	}
    public static void setDialogFlag(boolean flag) {
		dialogFlag = flag;
	}

    public static void setPortTest(int port){
		portTest = port;
	}
	public static void setLoginUrlTest(String loginUrl){
		loginUrlTest = loginUrl;
	}
	/**
	 * Replaces the table held by the current instance; FungusPermissionManagement objects built
	 * afterwards see the new entries.
	 */
	public void setPermissionList(Hashtable<String, FungusPermission> list) {
		permissionList = list;
	}
	public void setUserToken(String token) {
		userToken = token;
	}
	
	/**
	 * Logs every static setting through Debugger, one line each, tagged with this class name;
	 * instance data such as the token is not included.
	 */
	public static void logParameters(){
		Debugger.log(FungusParameter.class.getName(), "partnerId: " + partnerId);
		Debugger.log(FungusParameter.class.getName(), "clientId: " + clientId);
		Debugger.log(FungusParameter.class.getName(), "prime: " + primeValue);
		Debugger.log(FungusParameter.class.getName(), "primitiveRoot: " + primitiveValue);
		Debugger.log(FungusParameter.class.getName(), "email: " + email);
		Debugger.log(FungusParameter.class.getName(), "registUrl: " + registUrl);
		Debugger.log(FungusParameter.class.getName(), "backendUrl: " + backendURL);
		Debugger.log(FungusParameter.class.getName(), "appName: " + partnerAppName);
		Debugger.log(FungusParameter.class.getName(), "language: " + appLang);
		Debugger.log(FungusParameter.class.getName(), "defaultTemplate: " + defaultTemplate);
		Debugger.log(FungusParameter.class.getName(), "dialogFlag: " + dialogFlag);
		Debugger.log(FungusParameter.class.getName(), "portTest: " + portTest);
		Debugger.log(FungusParameter.class.getName(), "loginUrlTest: " + loginUrlTest);
	}
}
