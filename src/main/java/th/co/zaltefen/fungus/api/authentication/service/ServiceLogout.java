/*
 * Sends a logout body with the caller's access token in the session header; on success the caller
 * gets an empty ServiceData whatever the gateway answered.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;

/**
 * Ends the session at the gateway; success carries no data.
 */
public class ServiceLogout extends AuthenService<ServiceData> {

	private AuthenParameters _params;

	public ServiceLogout(Activity activity, AuthenParameters params, ICallbackService<ServiceData> callback) {
		super(activity, callback);
		_params = params;
	}

	@Override
	protected HashMap<String, String> getHeader() {
		// _params must be non-null, since the header reads its access token directly and no
		// validation is overridden.
		return getSessionHeader(_params.getAccessToken());
	}

	@Override
	protected String getRequestData() {
		return getRequestPackage("logout").getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_LOGOUT);
	}

	@Override
	protected ServiceData parseResponse(String data) {
		// The body is not read, so even malformed JSON counts as success here.
		return new ServiceData();
	}
}
