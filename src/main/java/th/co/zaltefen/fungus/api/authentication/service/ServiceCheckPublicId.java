/*
 * Sends a checkPublicId body with the client address, public id, channel and authen type, using
 * the session header with an empty access token, and parses the answer into CheckPublicIdResponse.
 * The static getRequestPackage builds that body for whatever service it is given, so reservation
 * and registration start from the same fields under their own root names.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Asks whether a public id may register from the client's address.
 */
public class ServiceCheckPublicId extends AuthenService<CheckPublicIdResponse> {

	private CheckPublicIdParameters _params;

	public ServiceCheckPublicId(Activity activity, CheckPublicIdParameters params, ICallbackService<CheckPublicIdResponse> callback) {
		super(activity, callback);
		_params = params;
	}

	/**
	 * The body of a check; reservation and registration send the same values and their own.
	 */
	static FungusRequestPackage getRequestPackage(AuthenService<?> service, String rootName, CheckPublicIdParameters params) {
		// The given service's own getRequestPackage supplies partner, client, app name and a fresh
		// command id, so calling this also sets a new command id on that service.
		FungusRequestPackage frp = service.getRequestPackage(rootName);
		frp.addParameter(ServiceRequestTag.CLIENT_IP.getName(), params.getClientIp());
		frp.addParameter(ServiceRequestTag.PUBLIC_ID.getName(), params.getPublicId());
		frp.addParameter(ServiceRequestTag.CHANNEL.getName(), params.getChannel());
		frp.addParameter(ServiceRequestTag.AUTHEN_TYPE.getName(), params.getAuthenType());
		return frp;
	}

	@Override
	protected HashMap<String, String> getHeader() {
		// The access token header is sent as an empty string.
		return getSessionHeader("");
	}

	@Override
	protected String getRequestData() {
		// The root name checkPublicId wraps the four check values and the common fields.
		return getRequestPackage(this, "checkPublicId", _params).getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_CHECK_PUBLIC_ID);
	}

	@Override
	protected CheckPublicIdResponse parseResponse(String data) throws JSONException, FungusException {
		return new CheckPublicIdResponse(data);
	}
}
