/*
 * Decides, from the cached expiry time, whether a keep-alive call is answered locally or sent to
 * the server. fungusRequest validates the parameters first and, on failure, reports the error code
 * through the callback and goes no further. It then compares the cached last expiry with the
 * current clock. Once that time has passed, a ServiceKeepAlive request built from the caller's
 * access token passes its success or error straight to the caller's callback. Otherwise the
 * response is rebuilt from the cached login session and delivered as a success.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

/**
 * Answers a keep-alive call from the cached login session while its expiry time has not passed;
 * once it has, the server keep-alive renews the session.
 */
public class AuthenServiceKeepAlive {
	private static final String TAG = AuthenServiceKeepAlive.class.getSimpleName();

	private Activity _activity;
	private AuthenParameters _params;
	private ICallbackService<AppAuthenResponse> _callback;

	public AuthenServiceKeepAlive(Activity activity, AuthenParameters params, ICallbackService<AppAuthenResponse> callback) {
		_activity = activity;
		_params = params;
		_callback = callback;
	}

	/**
	 * Builds the response from the login session held in FungusCacheData, so no network call is
	 * made; the flag only chooses which toast is shown.
	 */
	private void requestKeepAliveOffline(boolean isExpired) {
		if (isExpired) {
			FungusLog.toast(_activity, "Excess token Expired.");
		} else {
			FungusLog.toast(_activity, "Request Offline Keep-Alive.");
		}
		// Prepare data.
		AppAuthenResponse resp = BasicAuthenUtils.getAppAuthenResponseFromLoginSession(FungusCacheData.getInstance().getLoginSession());
		// Callback.
		_callback.callbackServiceSuccessed(resp);
	}

	private void requestKeepAliveOnline() {
		// Only the access token is carried over into the parameters for the server request.
		AuthenParameters params = new AuthenParameters(_params.getAccessToken());

		// The inner callback passes both outcomes on unchanged, so the caller sees the server
		// result as if this class produced it.
		ServiceKeepAlive service = new ServiceKeepAlive(_activity, params, new ICallbackService<AppAuthenResponse>() {

			@Override
			public void callbackServiceSuccessed(AppAuthenResponse result) {
				_callback.callbackServiceSuccessed(result);
			}

			@Override
			public void callbackServiceError(ResponseStatus status) {
				_callback.callbackServiceError(status);
			}

		});
		service.fungusRequest();
	}

	public void fungusRequest() {
		try {
			validateApiParam();
		} catch (FungusException e) {
			// Callback.
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}

		// Check expire.
		long currentTime = System.currentTimeMillis(); // start Time.
		// The expiry is compared with the millisecond clock; e.g. an expiry of 1,000,000 against a
		// clock of 1,000,500 gives true, and equal values give false, so the cached path is still
		// used at the exact expiry instant.
		boolean isOverExpireIn = (FungusCacheData.getInstance().getLastExpireIn() < currentTime);

		Debugger.log(TAG, "Current Time: " + FungusUtilities.getFungusTimeFormat(currentTime));
		Debugger.log(TAG, "Expire Time: " + FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()));
		// Integer division truncates, e.g. 1,500 ms left logs 1, and the value is negative once
		// expired.
		Debugger.log(TAG, "Remain Time: " + ((FungusCacheData.getInstance().getLastExpireIn() - currentTime) / 1000L) + "(sec.)");
		Debugger.log(TAG, "isOverExpireIn: " + isOverExpireIn);

		if (isOverExpireIn) {
			requestKeepAliveOnline();
		} else {
			requestKeepAliveOffline(isOverExpireIn);
		}
	}

	/**
	 * Common SDK parameters and the live key are checked before the access token; the first
	 * failing check throws, and fungusRequest turns its code into a ResponseStatus.
	 */
	protected void validateApiParam() throws FungusException {
		// Validate common API parameters.
		ValidateFungusParameter.validateFungusParams();

		// liveKey.
		ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());

		// An empty token fails with code 90003.
		if (_params.getAccessToken().equals("")) {
			FungusCode.showErrorLog("Missing Access Token.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}
}
