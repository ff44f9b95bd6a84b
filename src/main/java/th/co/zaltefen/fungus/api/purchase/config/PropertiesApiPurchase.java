/*
 * Builds the connection settings for the purchase API from a service index, constructing a new
 * FungusServiceProperties on every call.
 */
package th.co.zaltefen.fungus.api.purchase.config;

import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.data.FungusParameter;

public class PropertiesApiPurchase {
	public static final int SERVICE_PURCHASE_PACKAGE = 0;
	public static final String version = "1.0.0";

	public static FungusServiceProperties getServiceProperties(int index) {
		FungusServiceProperties p = new FungusServiceProperties();

		p.permissionName = "Excepted Permission";

		// Only SERVICE_PURCHASE_PACKAGE fills the service fields; any other index returns an
		// object with just permissionName set and the class defaults.
		switch (index) {
		case SERVICE_PURCHASE_PACKAGE:
			p.serviceName = "Purchase Package Service";
			p.urlPrefix = "/api";
			p.urlSuffix = "/aaf/changePromotion.json";
			p.urlApiVersion = "/v1";
			p.urlType = FungusServiceProperties.URL_API;
			p.portLive = 14321;
			p.portIot = 14311;
			// The live and IoT ports are fixed here, while the load-test port is read from
			// FungusParameter each time.
			p.portTest = FungusParameter.getPortTest();
			p.httpMethod = FungusServiceProperties.METHOD_POST;
			p.requestBodyFormat = FungusServiceProperties.FORMAT_BASE64;
			p.isEncryptRequestBody = true;
			break;

		default:
			break;
		}

		return p;
	}
}
