/*
 * Sends a pantryHandShake body naming the platform as Android, with the private id and gateway
 * public id held in ApiGwData, and reads back the login rule. parseResponse checks the
 * currentNetwork field before building the response, so the rule is parsed only from a body that
 * names a network. A malformed body raises JSONException, which the base class reports as 90005.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;

/**
 * Asks the gateway for the login rule and the network it sees the device on.
 */
public class ServicePantryHandShake extends AuthenService<PantryHandShakeResponse> {

	public ServicePantryHandShake(Activity activity, ICallbackService<PantryHandShakeResponse> callback) {
		super(activity, callback);
	}

	@Override
	protected HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		// Unlike getSessionHeader, only the requester and SDK version are sent: no cookie, session
		// id or access token.
		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	@Override
	protected String getRequestData() {
		FungusRequestPackage frp = getRequestPackage("pantryHandShake");
		frp.addParameter(StartUpParameter.ServiceRequestTag.PLATFORM.getName(), StartUpParameter.Keyword.ANDROID.getName());
		// Private id and public id are read from the shared ApiGwData at the moment the body is
		// built.
		frp.addParameter(StartUpParameter.ServiceRequestTag.PRIVATE_ID.getName(), ApiGwData.getInstance().getPrivateId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.PUBLIC_ID.getName(), ApiGwData.getInstance().getPublicIdFromApiGw());
		return frp.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_PANTRY_HAND_SHAKE);
	}

	/**
	 * A body that names no current network answers null, which the login reports as 90009, or
	 * 90010 when an access token exists.
	 */
	@Override
	protected PantryHandShakeResponse parseResponse(String data) throws JSONException {
		JSONObject body = new JSONObject(data);
		String currentNetwork = ConstancePantryHandShake.ResponseParams.currentNetwork.name();
		// isNull is true both for a missing key and for a JSON null, so either of them, or an
		// empty string, gives the null answer.
		if (body.isNull(currentNetwork) || body.getString(currentNetwork).isEmpty()) {
			return null;
		}
		// The text is parsed again by PantryHandShakeResponse, which builds the BasicAuthenRule
		// from the whole body.
		return new PantryHandShakeResponse(data);
	}
}
