/*
 * Base of the authentication services: subclasses name their endpoint, headers and body, and this
 * class turns the core service's outcomes into calls on the caller's ICallbackService. A
 * successful body goes through parseResponse. A JSONException becomes error 90005 naming the
 * concrete class, a FungusException keeps its own code and info, and any other result, null
 * included, reaches callbackServiceSuccessed. Service error strings and gateway errors both end in
 * handlerFungusError, which logs before calling the error callback. getSessionHeader and
 * getRequestPackage read the shared ApiGwData and FungusParameter values at the moment they are
 * called.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * A gateway service whose successful body is parsed into the caller's result type. Errors of the
 * gateway and of parsing reach the caller's error callback.
 */
abstract class AuthenService<T> extends APIGWCoreService {

	/**
	 * Set once in the constructor; every success and error of this service is delivered to it.
	 */
	protected final ICallbackService<T> _callback;

	AuthenService(Activity activity, ICallbackService<T> callback) {
		super(activity);
		_callback = callback;
	}

	/**
	 * Parses a body that the gateway answered with success.
	 */
	protected abstract T parseResponse(String data) throws JSONException, FungusException;

	/**
	 * The gateway session headers, with the caller's access token.
	 */
	protected HashMap<String, String> getSessionHeader(String accessToken) {
		// Values come from the shared FungusHeader as it is now, so a map built before those
		// session fields change keeps the old strings.
		FungusHeader fh = ApiGwData.getInstance().getFungusHeader();
		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.COOKIE.getName(), fh.getCookie());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), fh.getSessionId());
		header.put(StartUpParameter.ServiceHeader.APP.getName(), fh.getApp());
		header.put(StartUpParameter.ServiceHeader.USER_ID.getName(), fh.getUserId());
		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), fh.getRequester());
		header.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(), accessToken);
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	/**
	 * A JSON body that already names the partner, the client and a new command id.
	 */
	protected FungusRequestPackage getRequestPackage(String rootName) {
		FungusRequestPackage frp = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, rootName);
		// A new command id is set before it is read below, so each body built here carries its own
		// id.
		setCommandId();
		frp.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(), FungusParameter.getClientId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), FungusParameter.getPartnerAppName());
		frp.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		return frp;
	}

	@Override
	protected void handlerFungusError(ResponseStatus status) {
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(status);
	}

	@Override
	protected void handlerServiceError(String errorResult) {
		handlerFungusError(new ResponseStatus(errorResult));
	}

	@Override
	protected void handlerSuccessed(String data) {
		T result;
		try {
			result = parseResponse(data);
		} catch (JSONException e) {
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (" + getClass().getSimpleName() + ")"));
			return;
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(e.getFungusCode(), e.getMoreInfo()));
			return;
		}
		// The success callback is outside the try, so an exception thrown by the caller's callback
		// is not turned into an error callback.
		_callback.callbackServiceSuccessed(result);
	}

	/**
	 * No checks by default; services that need a token or keys override this and throw
	 * FungusException.
	 */
	@Override
	protected void validateApiParam() throws FungusException {
	}
}
