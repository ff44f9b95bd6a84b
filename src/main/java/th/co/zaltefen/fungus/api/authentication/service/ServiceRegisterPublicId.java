/*
 * Sends a registerPublicId body with the session header and an empty access token, and parses the
 * answer into RegisterPublicIdResponse. The body is the reservation body, the requested public id
 * included, with the private id and credential added, so the parameters object is passed where
 * reservation parameters are expected.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Registers a public id with the private id that its reservation gave.
 */
public class ServiceRegisterPublicId extends AuthenService<RegisterPublicIdResponse> {

	private RegisterPublicIdParameters _params;

	public ServiceRegisterPublicId(Activity activity, RegisterPublicIdParameters params, ICallbackService<RegisterPublicIdResponse> callback) {
		super(activity, callback);
		_params = params;
	}

	@Override
	protected HashMap<String, String> getHeader() {
		return getSessionHeader("");
	}

	@Override
	protected String getRequestData() {
		// Reuses the reservation body under the registerPublicId root, so a change to the check or
		// reserve fields also changes what registration sends.
		FungusRequestPackage frp = ServiceReservePublicId.getRequestPackage(this, "registerPublicId", _params);
		// Added after the shared fields, so private id and credential follow the check and reserve
		// values in the body.
		frp.addParameter(ServiceRequestTag.PRIVATE_ID.getName(), _params.getPrivateId());
		frp.addParameter(ServiceRequestTag.CREDENTIAL.getName(), _params.getCredential());
		return frp.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_REGISTER_PUBLIC_ID);
	}

	@Override
	protected RegisterPublicIdResponse parseResponse(String data) throws JSONException, FungusException {
		return new RegisterPublicIdResponse(data);
	}
}
