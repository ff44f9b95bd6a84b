/*
 * Logs the user out and resets local state, reporting success to the caller in every case except
 * failed validation. A null parameter set or an empty access token goes to the error callback.
 * When Debugger reports offline, success is returned without touching cached data. Otherwise, if
 * the cached expiry time has already passed, local cleanup runs at once under the "timeout" label;
 * if not, a ServiceLogout request is sent, and both its success and its error end in the same
 * cleanup, labelled "logout" or "forcelogout". The cleanup clears stored data, re-initialises the
 * application, stops the heartbeat and then calls success.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLogout;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

public class AuthenServiceLogout {
	private static final String TAG = AuthenServiceLogout.class.getSimpleName();

	private Activity _activity;
	private AuthenParameters _params;
	private ICallbackService<ServiceData> _callback;

	public AuthenServiceLogout(Activity activity, AuthenParameters params, ICallbackService<ServiceData> callback) {
		_activity = activity;
		_params = params;
		_callback = callback;
	}

	/**
	 * fromAction is passed to clearAllData and shown in the toast; a failed re-initialisation is
	 * only printed, so the callback still reports success.
	 */
	private void onfinishSuccess(String fromAction) {
		// Clear.
		FungusDataManager.clearAllData(_activity, fromAction);

		try {
			// Re-initial application.
			ClientAuthenService.initialApplication(_activity);
		} catch (FungusException e) {
			e.printStackTrace();
		}

		FungusLog.toast(_activity, "Logout event: " + fromAction);

		// Stop heart beat.
		FungusHeartBeat.stopHeartBeat();

		// Callback.
		_callback.callbackServiceSuccessed(new ServiceData());
	}

	private void validateParams() throws FungusException {
		// The null check comes first so getAccessToken is never called on a null parameter set.
		if (_params == null || _params.getAccessToken().isEmpty()) {
			Log.e("StartupSDK", "'accessToken' parameter is missing.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}
	
	public void fungusRequest() {
		try {
			validateParams();
		} catch (FungusException e) {
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}
		
		if (!Debugger.isOnline()) {
			// Callback.
			_callback.callbackServiceSuccessed(new ServiceData());

		} else {
			// Check expire.
			long currentTime = System.currentTimeMillis(); // start Time.
			boolean isOverExpireIn = (FungusCacheData.getInstance().getLastExpireIn() < currentTime);

			Debugger.log(TAG, "Current Time: " + FungusUtilities.getFungusTimeFormat(currentTime));
			Debugger.log(TAG, "Expire Time: " + FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()));
			Debugger.log(TAG, "Remain Time: " + ((FungusCacheData.getInstance().getLastExpireIn() - currentTime) / 1000L) + "(sec.)");
			Debugger.log(TAG, "isOverExpireIn: " + isOverExpireIn);

			if (!isOverExpireIn) {
				// Not expire.
			} else {
				// expire.
				onfinishSuccess("timeout");
				return;
			}

			ServiceLogout service = new ServiceLogout(_activity, _params, new ICallbackService<ServiceData>() {

				@Override
				public void callbackServiceSuccessed(ServiceData result) {
					onfinishSuccess("logout");
				}

				@Override
				public void callbackServiceError(ResponseStatus status) {
					// A server error still runs the full local cleanup and reports success, so the
					// user ends up logged out locally either way.
					onfinishSuccess("forcelogout");
				}

			});
			service.fungusRequest();
		}
	}
}
