/*
 * Maps an environment name from APIGWConfig.APP_ENV_TYPE to server addresses. getAuthenUrl and
 * getApiUrl return complete fixed URLs. getUrl and getBackEndUrl instead assemble scheme, domain
 * and port from the environment, a port supplied by the caller and an SSL flag. Matching is exact
 * and case-sensitive. Unknown names fall back to the production URLs in the fixed lookups but to
 * the IoT domain in the assembled ones, and a null name throws.
 */
package th.co.zaltefen.fungus.api;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;

/**
 * URL when connect to Server
 * 
 */

class FungusUrl {

    /**
     * Fixed URLs, each with its scheme and port built in. The test pair uses plain HTTP and the
     * same address for both roles.
     */
    private static final String URL_IOT_AUTHEN			= "https://iot-gw.provider.example:14301/";
    private static final String URL_IOT_API				= "https://iot-gw.provider.example:14311/api/";

    private static final String URL_PRODUCTION_AUTHEN	= "https://api.provider.example:14300/";
    private static final String URL_PRODUCTION_API		= "https://api.provider.example:14311/api/";

    private static final String URL_TEST_AUTHEN			= "http://203.0.113.10:3100/";
    private static final String URL_TEST_API			= "http://203.0.113.10:3100/";
    
    /**
     * Domain
     */
    private static final String DOMAIN_HUMMUS_BACKEND	= "backend.provider.example";
    /**
     * Bare host names for the assembled URLs; getUrl and getBackEndUrl add the scheme and port.
     */
    private static final String DOMAIN_IOT				= "iot-gw.provider.example";

    private static final String DOMAIN_PRODUCTION		= "api.provider.example";
    private static final String DOMAIN_TESTAMENTOR		= "203.0.113.10";
  
    final static String getApiUrl(String environment) {
        Debugger.log("environment api: " + environment);
        // The internal and IoT environments share the IoT URL.
        if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) return FungusUrl.URL_PRODUCTION_API;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) return FungusUrl.URL_IOT_API;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) return FungusUrl.URL_IOT_API;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) return FungusUrl.URL_TEST_API;
        else
            return FungusUrl.URL_PRODUCTION_API;
    }

    final static String getAuthenUrl(String environment) {
        Debugger.log("environment authen: " + environment);
        if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) return FungusUrl.URL_PRODUCTION_AUTHEN;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) return FungusUrl.URL_IOT_AUTHEN;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) return FungusUrl.URL_IOT_AUTHEN;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) return FungusUrl.URL_TEST_AUTHEN;
        else
            return FungusUrl.URL_PRODUCTION_AUTHEN;
    }

    /**
     * Differs from getDomain only for production, which maps to the back-end host.
     */
    private final static String getBackEndDomain(String environment) {
        if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) return DOMAIN_HUMMUS_BACKEND;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) return DOMAIN_IOT;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) return DOMAIN_IOT;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) return DOMAIN_TESTAMENTOR;
        else
            return DOMAIN_IOT;
    }

    final static String getBackEndUrl(String environment, int port, boolean isSSL) {
        String protocol = "";

        if (isSSL) protocol = "https://";
        else
            protocol = "http://";

        return protocol + getBackEndDomain(environment) + ":" + port;
    }

    private final static String getDomain(String environment) {
        if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) return DOMAIN_PRODUCTION;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) return DOMAIN_IOT;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) return DOMAIN_IOT;
        else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) return DOMAIN_TESTAMENTOR;
        else
            return DOMAIN_IOT;
    }

    /**
     * Assembles the URL the same way as getBackEndUrl, but with the API domains from getDomain.
     */
    final static String getUrl( String environment, int port, boolean isSSL) {
        String protocol = "";
        if (isSSL) protocol = "https://";
        else
            protocol = "http://";

        return protocol + getDomain(environment) + ":" + port;
    }
}
