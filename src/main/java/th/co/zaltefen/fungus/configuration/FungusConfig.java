/*
 * Names the key under which each setting is read from the configuration properties.
 */
package th.co.zaltefen.fungus.configuration;

/**
 * Keys of ais_sdk_configuration.properties.
 */
public final class FungusConfig {

	public enum PROPERTIES_NAME {
		PARTNER_ID("partnerId"),
		CLIENT_ID("clientId"),
		EMAIL("email"),
		REGIST_URL("registUrl"),
		BACKEND_URL("backendUrl"),
		APP_NAME("appName"),
		LANGUAGE("language"),
		PRIME("prime"),
		PRIMITIVE_ROOT("primitiveRoot"),
		FLAG_SHOW_LOADING_DIALOG("showLoadingDialog"),
		PORT_TEST("portTest"),
		LOGIN_URL_TEST("loginUrlTest"),
		APP_ENVIRONMENT("appEnvironment"),
		/**
		 * This constant's key is authenByMSISDN, not a name matching the constant.
		 */
		AUTHEN_TYPE("authenByMSISDN");

		private final String name;

		PROPERTIES_NAME(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
