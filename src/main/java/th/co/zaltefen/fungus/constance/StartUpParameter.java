/*
 * Named wire strings for the API gateway, one enum per kind: response body fields, HTTP headers,
 * request tags, response tags and a platform keyword. Each constant carries its text, and
 * getName() returns it, so callers read the exact spelling from getName() rather than from the
 * Java name() of the constant.
 */
package th.co.zaltefen.fungus.constance;

/**
 * Wire names of the API gateway: response fields, headers, request and response tags.
 */
public final class StartUpParameter {

	/**
	 * Field names of the gateway's response body, e.g. RESULT_CODE.getName() gives "resultCode".
	 */
	public enum APIGWResonseParameter {
		RESULT_CODE("resultCode"),
		DEV_MESSAGE("developerMessage"),
		USER_MESSAGE("userMessage"),
		MORE_INFO("moreInfo");

		private final String name;

		APIGWResonseParameter(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Header names: Cookie and Set-Cookie are the standard HTTP ones, and the rest use an "x-"
	 * prefix.
	 */
	public enum ServiceHeader {
		ACCESS_TOKEN("x-access-token"),
		APP("x-app"),
		COOKIE("Cookie"),
		CREDENTIAL("x-credential"),
		MSISDN("x-msisdn"),
		PARNTER_ID("x-partner-id"),
		PRIVATE_ID("x-private-id"),
		PUBLIC_ID("x-public-id"),
		REQUEST("x-requester"),
		SDK_VERSION("x-sdk-version"),
		SESSION_ID("x-session-id"),
		SET_COOKIE("Set-Cookie"),
		USER_ID("x-user-id");

		private final String name;

		ServiceHeader(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Tags of request bodies; some wire names differ from the constant names, e.g. OTP_PASSWORD is
	 * "oneTimePassword" and OTP_TRANSACTION_ID is "transactionID".
	 */
	public enum ServiceRequestTag {
		ANPUBLIC_ID("anPublicId"),
		APP_ENVIRONMENT_TYPE("appEnvironmentType"),
		APP_NAME("appName"),
		AUTHEN_TYPE("authenType"),
		AUTH_CODE("authCode"),
		CHANNEL("channel"),
		CLIENT_ID("clientId"),
		CLIENT_IP("clientIp"),
		COMMAND_ID("commandId"),
		CREDENTIAL("credential"),
		DEFAULT_TEMPLATE("defaultTemplate"),
		LANG("lang"),
		MSISDN("msisdn"),
		OTP_PASSWORD("oneTimePassword"),
		OTP_TRANSACTION_ID("transactionID"),
		PARTNER_ID("partnerId"),
		PLATFORM("platform"),
		PRIVATE_ID("privateId"),
		PUBLIC_ID("publicId"),
		PUBLIC_KEY("publicKey"),
		REDIRECT_URL("redirectURL"),
		SERVICE("service"),
		TEMPLATE_NAME("templateName");

		private final String name;

		ServiceRequestTag(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Tags read from responses; several wire names carry a "pts" or "gup" prefix that the constant
	 * names drop, e.g. APP_ID is "ptsAppId".
	 */
	public enum ServiceResponseTag {
		ACCESS_TOKEN("accessToken"),
		APP_ENVIRONMENT_TYPE("ptsAppEnvironmentType"),
		APP_ID("ptsAppId"),
		AUTHEN_LEVEL("gupAuthenLevel"),
		AUTH_CODE("authCode"),
		EXPIRE_IN("expireIn"),
		ID_TYPE("idType"),
		ID_VALUE("idValue"),
		INITIAL_VECTOR("iv"),
		LIST_OF_API("ptsListOfAPI"),
		NETWORK_TYPE("networkType"),
		NEW_PRIVATE_ID_FLAG("newPrivateIdFlag"),
		OPEN_ID_FLAG("openIdFlag"),
		PUBLIC_KEY("publicKey"),
		REGISTRATION_LEVEL("gupRegistrationLevel");

		private final String name;

		ServiceResponseTag(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Platform text; ANDROID.getName() gives "Android".
	 */
	public enum Keyword {
		ANDROID("Android");

		private final String name;

		Keyword(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
