/*
 * Runs app authentication with the private id from ApiGwData and an empty second value, without a
 * loading dialog, and completes the login on success. If no rule is set yet, it installs the
 * default handshake rule; only then are the user data stored, the caller answered and the
 * heartbeat started. A failure to build the default rule ends in a 90005 error and skips storing
 * and the heartbeat; service errors pass to the caller unchanged.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;

import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.service.ServiceAppAuthen;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.data.LoginSession;

/**
 * The login of the emulator environment: app authentication answers with its offline session,
 * which is stored under the default rule, and the heartbeat started, as a real login does.
 */
public class MockLoginService {

	private Activity _activity;
	private ICallbackService<AppAuthenResponse> _callback;

	public MockLoginService(Activity activity, ICallbackService<AppAuthenResponse> callback) {
		_activity = activity;
		_callback = callback;
	}

	public void fungusRequest() {
		ServiceAppAuthen service = new ServiceAppAuthen(_activity,
				new LoginB2CParameters(ApiGwData.getInstance().getPrivateId(), ""),
				new ICallbackService<LoginSession>() {

					@Override
					public void callbackServiceSuccessed(LoginSession session) {
						try {
							// A rule already set, e.g. by a handshake, is kept; only a null rule
							// is replaced.
							if (ApiGwData.getInstance().getRule() == null) {
								ApiGwData.getInstance().setRule(new BasicAuthenRule(ConstancePantryHandShake.getDefaultRule()));
							}
						} catch (Exception e) {
							_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Default rule: " + e.getMessage()));
							return;
						}
						// Stored before the caller's success callback, so the caller already finds
						// the session saved.
						FungusDataManager.storeUserData(_activity, session);
						_callback.callbackServiceSuccessed(BasicAuthenUtils.getAppAuthenResponseFromLoginSession(session));
						// Started only after the caller has been answered.
						FungusHeartBeat.heartbeating(_activity);
					}

					@Override
					public void callbackServiceError(ResponseStatus status) {
						_callback.callbackServiceError(status);
					}
				});
		service.setShowLoading(false);
		service.fungusRequest();
	}
}
