/*
 * Sends an empty body with the session header, the access token left empty, and turns the answer
 * into a CheckNetworkResponse.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Asks the gateway which network the device is on.
 */
public class ServiceCheckNetwork extends AuthenService<CheckNetworkResponse> {

	public ServiceCheckNetwork(Activity activity, ICallbackService<CheckNetworkResponse> callback) {
		super(activity, callback);
	}

	@Override
	protected HashMap<String, String> getHeader() {
		return getSessionHeader("");
	}

	@Override
	protected String getRequestData() {
		// No JSON body is built, so unlike services using getRequestPackage this call creates no
		// new command id.
		return "";
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_CHECK_NETWORK);
	}

	@Override
	protected CheckNetworkResponse parseResponse(String data) throws JSONException, FungusException {
		// A JSONException or FungusException thrown while building it reaches the caller as an
		// error callback, not as a result.
		return new CheckNetworkResponse(data);
	}
}
