/*
 * Builds the request settings of each authentication and public id service from its index.
 * getServiceProperties sets what every service shares (version, "/api" prefix, "/v1" path version,
 * test port), then its switch hands each service's name, path, ports, HTTP method and encryption
 * flag to set. The two custom-URL services override the URL type after set has written the
 * default. Each call fills a new object, so callers never share one.
 */
package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.data.FungusParameter;

public class PropertiesApiAuthen {
	/**
	 * These indexes, 0 to 11, are the switch cases below; any other value reaches the default
	 * branch.
	 */
	public static final int SERVICE_PANTRY_HAND_SHAKE = 0;
	public static final int SERVICE_KEY_EXCHANGE = 1;
	public static final int SERVICE_LOGIN_B2C = 2;
	public static final int SERVICE_APP_AUTHEN = 3;
	public static final int SERVICE_KEEP_ALIVE = 4;
	public static final int SERVICE_LOGOUT = 5;
	public static final int SERVICE_CHECK_NETWORK = 6;
	public static final int SERVICE_CHECK_PUBLIC_ID = 7;
	public static final int SERVICE_CONFIRM_OTP = 8;
	public static final int SERVICE_CHECK_IP = 9;
	public static final int SERVICE_RESERVE_PUBLIC_ID = 10;
	public static final int SERVICE_REGISTER_PUBLIC_ID = 11;
	public static final String version = "1.2.2";

	/** The permission of every authentication service, as PropertiesApiPurchase gives its own. */
	private static final String EXCEPTED_PERMISSION = "Excepted Permission";

	/**
	 * Authentication services run on the gateway's authen ports, the public id services on its API
	 * ports. The hand shake and the key exchange go out unencrypted, since no key exists before them.
	 * An unknown index returns the defaults with only the version set.
	 */
	public static FungusServiceProperties getServiceProperties(int index) {
		FungusServiceProperties p = new FungusServiceProperties();
		p.sdkVersion = version;
		p.urlPrefix = "/api";
		p.urlApiVersion = "/v1";
		// The test port is read from FungusParameter on every call, so a change there shows in the
		// next result.
		p.portTest = FungusParameter.getPortTest();

		switch (index) {
		case SERVICE_PANTRY_HAND_SHAKE:
			set(p, "Pantry Hand Shake Service", "/auth/pantryHandShake.json", 14300, 14301, FungusServiceProperties.METHOD_POST, false);
			break;
		case SERVICE_KEY_EXCHANGE:
			set(p, "Key Exchange Service", "/auth/keyExchange.json", 14300, 14301, FungusServiceProperties.METHOD_POST, false);
			break;
		case SERVICE_LOGIN_B2C:
			set(p, "Login B2C Service", "/auth/loginB2C.json", 14300, 14301, FungusServiceProperties.METHOD_POST, true);
			break;
		case SERVICE_APP_AUTHEN:
			set(p, "App Authen Service", "", 14300, 14301, FungusServiceProperties.METHOD_POST, true);
			// This must come after set, which always writes URL_API; placed before it, the custom
			// type would be lost.
			p.urlType = FungusServiceProperties.URL_CUSTOM;
			break;
		case SERVICE_KEEP_ALIVE:
			set(p, "Keep Alive Service", "/auth/keepAlive.json", 14300, 14301, FungusServiceProperties.METHOD_POST, true);
			break;
		case SERVICE_LOGOUT:
			set(p, "Logout Service", "/auth/logout.json", 14300, 14301, FungusServiceProperties.METHOD_DELETE, true);
			break;
		case SERVICE_CHECK_NETWORK:
			set(p, "Check Network Service", "/auth/checkNetwork.json", 14300, 14301, FungusServiceProperties.METHOD_GET, false);
			break;
		case SERVICE_CHECK_PUBLIC_ID:
			set(p, "Check Public Id Service", "/publicId/check.json", 14311, 14311, FungusServiceProperties.METHOD_POST, true);
			break;
		case SERVICE_CONFIRM_OTP:
			set(p, "Confirm One Time Password Service", "/otp/confirmOneTimePw.json", 14311, 14311, FungusServiceProperties.METHOD_POST, true);
			break;
		case SERVICE_CHECK_IP:
			set(p, "Check IP Service", "/checkIp.json", 0, 0, FungusServiceProperties.METHOD_GET, false);
			p.urlType = FungusServiceProperties.URL_CUSTOM;
			break;
		case SERVICE_RESERVE_PUBLIC_ID:
			set(p, "Reserve Public Id Service", "/publicId/reserve.json", 14311, 14311, FungusServiceProperties.METHOD_POST, true);
			break;
		case SERVICE_REGISTER_PUBLIC_ID:
			set(p, "Register Public Id Service", "/publicId/register.json", 14311, 14311, FungusServiceProperties.METHOD_POST, true);
			break;
		default:
			break;
		}
		return p;
	}

	/**
	 * An encrypted body goes as base64, a plain one as text.
	 */
	private static void set(FungusServiceProperties p, String serviceName, String urlSuffix, int portLive, int portIot,
			String httpMethod, boolean isEncrypt) {
		p.serviceName = serviceName;
		p.urlSuffix = urlSuffix;
		// Every service starts as an API URL; callers needing another type set it after this call.
		p.urlType = FungusServiceProperties.URL_API;
		p.portLive = portLive;
		p.portIot = portIot;
		p.httpMethod = httpMethod;
		p.isEncryptRequestBody = isEncrypt;
		p.requestBodyFormat = isEncrypt ? FungusServiceProperties.FORMAT_BASE64 : FungusServiceProperties.FORMAT_TEXT;
		p.permissionName = EXCEPTED_PERMISSION;
	}
}
