/*
 * Sends a keepAlive body with the caller's access token in the session header and turns the
 * gateway's authentication data into an AppAuthenResponse. Before sending, a missing parameter
 * object or an empty token is refused with 90003. On success the new data replaces the shared
 * authentication data in ApiGwData. When Debugger reports offline, the body is ignored and the
 * cached login session is converted instead.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusMessage;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.AuthenticationData;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Renews the access token. The gateway answers with new authentication data, as app
 * authentication does; offline the cached login session is the answer.
 */
public class ServiceKeepAlive extends AuthenService<AppAuthenResponse> {

	private AuthenParameters _params;

	public ServiceKeepAlive(Activity activity, AuthenParameters params, ICallbackService<AppAuthenResponse> callback) {
		super(activity, callback);
		_params = params;
	}

	@Override
	protected HashMap<String, String> getHeader() {
		return getSessionHeader(_params.getAccessToken());
	}

	@Override
	protected String getRequestData() {
		return getRequestPackage("keepAlive").getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_KEEP_ALIVE);
	}

	@Override
	protected void validateApiParam() throws FungusException {
		// _params is checked for null first, so the token is read only from an object; an empty
		// token is refused the same way.
		if (_params == null || _params.getAccessToken().isEmpty()) {
			FungusCode.showErrorLog("Missing Access Token.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}

	@Override
	protected AppAuthenResponse parseResponse(String data) throws JSONException, FungusException {
		// Offline no body is read at all; the answer is whatever login session the cache holds.
		if (!Debugger.isOnline()) {
			return BasicAuthenUtils.getAppAuthenResponseFromLoginSession(FungusCacheData.getInstance().getLoginSession());
		}
		AuthenticationData authData;
		try {
			// Any failure building the data, a bad JSON body included, is reported as 90005 with
			// the Keep-Alive tag rather than the generic message of the base class.
			authData = new AuthenticationData(new JSONObject(data));
		} catch (Exception e) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_MISING_RES_PARAM + " (Keep-Alive)");
		}
		// An empty token or an expiry of 0 or below counts as a missing parameter, e.g. expireIn
		// -1 is refused and nothing is stored.
		if (authData.getAccessToken().isEmpty() || authData.getExpireIn() <= 0) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_MISING_RES_PARAM + " (Keep-Alive)");
		}
		// Stored before the response is built, so the shared data already holds the new token when
		// the caller's success callback runs.
		ApiGwData.getInstance().setAuthenticationData(authData);
		// The private id is taken from ApiGwData, not from the keep-alive body.
		return new AppAuthenResponse(authData.getAccessToken(), authData.getIdValue(), authData.getIdType(),
				ApiGwData.getInstance().getPrivateId(), authData.getExpireIn(), authData.newPrivateIdFlag(),
				authData.getCredential());
	}
}
