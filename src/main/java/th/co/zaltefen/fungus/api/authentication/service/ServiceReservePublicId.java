/*
 * Sends a reservePublicId body with the session header and an empty access token, and parses the
 * answer into ReservePublicIdResponse. Its static getRequestPackage adds the requested public id
 * on top of the check body, and registration builds on it in turn, so the three bodies share their
 * fields in one place.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Reserves a private id for a public id.
 */
public class ServiceReservePublicId extends AuthenService<ReservePublicIdResponse> {

	private ReservePublicIdParameters _params;

	public ServiceReservePublicId(Activity activity, ReservePublicIdParameters params, ICallbackService<ReservePublicIdResponse> callback) {
		super(activity, callback);
		_params = params;
	}

	/**
	 * The body of a reservation; registration sends the same values and its own.
	 */
	static FungusRequestPackage getRequestPackage(AuthenService<?> service, String rootName, ReservePublicIdParameters params) {
		// The check values come first, e.g. a reservePublicId body carries the common fields,
		// client ip, public id, channel and authen type, then the requested public id.
		FungusRequestPackage frp = ServiceCheckPublicId.getRequestPackage(service, rootName, params);
		// Sent even when never set, as an empty string, the value the parameters object starts
		// with.
		frp.addParameter(ServiceRequestTag.ANPUBLIC_ID.getName(), params.getAnPublicId());
		return frp;
	}

	@Override
	protected HashMap<String, String> getHeader() {
		return getSessionHeader("");
	}

	@Override
	protected String getRequestData() {
		return getRequestPackage(this, "reservePublicId", _params).getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_RESERVE_PUBLIC_ID);
	}

	@Override
	protected ReservePublicIdResponse parseResponse(String data) throws JSONException, FungusException {
		return new ReservePublicIdResponse(data);
	}
}
