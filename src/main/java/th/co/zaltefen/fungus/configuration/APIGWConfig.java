package th.co.zaltefen.fungus.configuration;

/**
 * API gateway settings: the app environments, channels and authen types.
 */
public final class APIGWConfig {

	/**
	 * The property appEnvironment takes the code; the name is what the gateway sends and reads.
	 */
	public enum APP_ENV_TYPE {
		USERSTATUS_PRODUCTION("production", 1),
		USERSTATUS_IOT("iot", 2),
		USERSTATUS_INTERNAL("internal", 3),
		USERSTATUS_LOADTEST("loadtest", 4);

		private final String name;
		private final int code;

		APP_ENV_TYPE(String name, int code) {
			this.name = name;
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public int getCode() {
			return code;
		}

		/**
		 * null for an unknown code.
		 */
		public static APP_ENV_TYPE findByKey(int code) {
			for (APP_ENV_TYPE type : values()) {
				if (type.code == code) return type;
			}
			return null;
		}

		/**
		 * null for an unknown name.
		 */
		public static APP_ENV_TYPE findByName(String name) {
			for (APP_ENV_TYPE type : values()) {
				if (type.name.equals(name)) return type;
			}
			return null;
		}
	}

	public enum CHANNEL {
		APP("app"),
		WEBVIEW("webview");

		private final String name;

		CHANNEL(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public enum AUTHEN_TYPE {
		BY_MSISDN("msisdn"),
		BY_USERPWD("user_password");

		private final String name;

		AUTHEN_TYPE(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
