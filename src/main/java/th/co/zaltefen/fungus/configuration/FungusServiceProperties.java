/*
 * Mutable settings record for one API service: URL parts, HTTP method, body format,
 * per-environment ports, and encryption and SSL flags. Config classes such as
 * PropertiesApiPurchase fill the public fields, and getPort and isSSLConnection pick values by
 * matching an environment name against APIGWConfig.APP_ENV_TYPE.
 */
package th.co.zaltefen.fungus.configuration;

public class FungusServiceProperties {
	public static final int URL_HUMMUS = 0;
	public static final int URL_AUTHEN = 1;
	public static final int URL_API = 2;
	public static final int URL_CUSTOM = 3;

	public static final String METHOD_POST = "post";
	public static final String METHOD_GET = "get";
	public static final String METHOD_DELETE = "delete";

	public static final String FORMAT_BASE64 = "base64";
	public static final String FORMAT_TEXT = "text";
	public static final String FORMAT_HEX = "hex";

	public String sdkVersion = "";
	public String httpMethod = "";
	public String requestBodyFormat = "";
	/**
	 * Defaults until a config class overrides them: URL type URL_HUMMUS, request body encrypted,
	 * SSL not bypassed.
	 */
	public int urlType = URL_HUMMUS;
	public String serviceName = "";
	public String urlPrefix = "";
	public String urlSuffix = "";
	public String urlApiVersion = "";
	public int portIot = 0;
	public int portLive = 0;
	public int portTest = 0;
	public String permissionName = "";
	public boolean isEncryptRequestBody = true;
	public boolean isByPassSsl = false;

	/**
	 * Production uses portLive, load test uses portTest, and internal, IoT and any unrecognised
	 * name fall back to portIot; a null name throws NullPointerException.
	 */
	public int getPort(String environmentType) {
		if (environmentType.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()))
			return portLive;
		else if (environmentType.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()))
			return portIot;
		else if (environmentType.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName()))
			return portIot;
		else if (environmentType.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()))
			return portTest;
		else
			return portIot;
	}

	public boolean isSSLConnection(String environmentType) {
		// Only the load-test environment connects without SSL; every other name, unknown ones
		// included, uses it.
		if (environmentType.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()))
			return false;
		else
			return true;
	}
}
