/*
 * Runs the online login by a server-supplied rule: a rule maps each login event and the current
 * network to an authen type and a channel, and that pair picks auto login, manual login, direct
 * acceptance of the cached session, or refusal. fungusRequest validates parameters, then
 * loginLogic picks an event from the cached token state and starts one chain of asynchronous
 * service calls. The chains are hand shake, then key exchange, then requestLogin, then B2C login,
 * then app authen. An existing, unexpired token instead goes through check network. Each step
 * continues from the previous one's success callback, and every error ends in onfinishFailed. The
 * instance holds the rule, the current network, the progress dialog and two retry counters that
 * loginLogic resets for each run.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckIpResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.KeyExchangeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceAppAuthen;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckIp;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckNetwork;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckPublicId;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeyExchange;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLoginByB2C;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLoginByB2CManual;
import th.co.zaltefen.fungus.api.authentication.service.ServicePantryHandShake;
import th.co.zaltefen.fungus.api.authentication.service.ServiceRegisterPublicId;
import th.co.zaltefen.fungus.api.authentication.service.ServiceReservePublicId;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.data.RuleLogin;
import th.co.zaltefen.fungus.data.RuleLoginDetail;
import th.co.zaltefen.fungus.data.RuleProperties;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

/**
 * Rule based login flow: hand shake, key exchange, login B2C (auto or manual)
 * and app authentication, with delayed retries driven by the rule properties.
 */
public class LoginByRuleProcess {
	private static final String TAG = LoginByRuleProcess.class.getSimpleName();

	private static final String NETWORK_TYPE_OTHERWISE = "OTHERWISE";

	/**
	 * Compared only against the first three characters of a result code in
	 * isRetryLoginResultCodeMatching, together with the other three codes below.
	 */
	private static final String ERROR_CODE_500 = "500";
	private static final String ERROR_CODE_502 = "502";
	private static final String ERROR_CODE_503 = "503";
	private static final String ERROR_CODE_504 = "504";

	private static final int ERROR_LENGTH_50000 = 50000;
	private static final int ERROR_LENGTH_50100 = 50100;
	private static final int ERROR_LENGTH_50200 = 50200;
	private static final int ERROR_LENGTH_50500 = 50500;

	private static final String AUTHEN_TYPE_AIS_PARTNER = "aispartner";
	private static final String AUTHEN_TYPE_AIS_EMPLOYEE = "aisemployee";
	private static final String AUTHEN_TYPE_MSISDN_AUTO = "msisdnauto";
	private static final String AUTHEN_TYPE_MSISDN_MANUAL = "msisdnmanual";

	private static final String AUTHEN_TYPE_ALLOW = "allow";
	private static final String AUTHEN_TYPE_NOT_ALLOW = "notallow";

	private static final String AUTHEN_TYPE_AIS_PARTNER_VERIFY = AUTHEN_TYPE_AIS_PARTNER + "verify";
	private static final String AUTHEN_TYPE_AIS_EMPLOYEE_VERIFY = AUTHEN_TYPE_AIS_EMPLOYEE + "verify";

	private static final String AUTHEN_TYPE_TRUST = "_trust";
	private static final String AUTHEN_TYPE_MSISDN_MANUAL_TRUST = AUTHEN_TYPE_MSISDN_MANUAL + AUTHEN_TYPE_TRUST;

	private static final String FUNGUS_LOGIN_TYPE_MSISDN = "msisdn";
	private static final String FUNGUS_LOGIN_TYPE_OPEN_ID = "open_id";
	private static final String FUNGUS_LOGIN_TYPE_PASSWORD = "user_password";

	private static final String CHANNEL_APP = "app";
	private static final String CHANNEL_WEB = "web";
	private static final String CHANNEL_WEBVIEW = "webview";

	/**
	 * Event names are keys passed to BasicAuthenRule.getRuleLogin; EVENT_DEFAULT is also the
	 * fallback key when an event or its network entry is absent.
	 */
	private static final String EVENT_NEW = "new";
	private static final String EVENT_DEFAULT = "default";
	private static final String EVENT_EXPIRED = "timeout";
	private static final String EVENT_EXISTED = "existed";
	private static final String EVENT_OLD = "logout";
	private static final String EVENT_MISSING = "privateidmissing";
	private static final String EVENT_MISMATCH = "privateidmismatch";
	private static final String EVENT_REGITER_COMPLETE = "registercomplete";

	/**
	 * Keys for BasicAuthenRule.getRuleProperty; getRuleProperties falls back to RETRY_RULE_DEFAULT
	 * when the login key has no entry.
	 */
	private static final String RETRY_RULE_LOGIN = "login";
	private static final String RETRY_RULE_DEFAULT = "default";

	/**
	 * Holds only the dialog from the latest showProgress call, since each call replaces it.
	 */
	private ProgressDialog mProgressDialog;

	private Activity _activity;
	private ICallbackService<AppAuthenResponse> _callback;
	/**
	 * Set only through setRulePantryHandShake; every rule lookup dereferences it, so a flow must
	 * set it before requesting an authen type, rule detail or retry property.
	 */
	private BasicAuthenRule mRule;
	private String loginType = "";

	/**
	 * Counts retries caused by EVENT_MISSING in retryLogin; compared with the "login" rule's retry
	 * limit.
	 */
	private int mCountLoginRetry = 0;
	/**
	 * Counts delayed re-sends of auto login after a matching server error code; compared with the
	 * "default" rule's retry limit.
	 */
	private int mCountConnectionRetry = 0;

	/**
	 * Network key used to pick the rule detail; set from the rule on setRulePantryHandShake and
	 * overwritten by the check network result.
	 */
	private String mCurrentNetwork = "";

	private boolean mIsShowServiceLoadingDialog = true;

	public LoginByRuleProcess(Activity activity, ICallbackService<AppAuthenResponse> callback) {
		_activity = activity;
		_callback = callback;
		// Read once per instance, so a change to the dialog flag after construction does not
		// affect this login run.
		mIsShowServiceLoadingDialog = FungusParameter.getDialogFlag();
	}

	/**
	 * If dismiss throws, the dialog is hidden instead so it no longer covers the activity.
	 */
	private void dissmissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                Debugger.log("progressDialog", "dismiss");
                mProgressDialog.dismiss();
            } catch (Exception e) {
                mProgressDialog.hide();
                e.printStackTrace();
            }
        }
	}

	@SuppressLint("DefaultLocale")
	private String getAuthenTypeByCurrentNetwork(String command, String event) {
		String authenType;
		// In this mode the rule is bypassed. "msisdnmanual_trust" is returned until
		// mCountLoginRetry exceeds the "login" retry limit, after which "notallow" is returned.
		if (Interim.isForTestKiwiWatch()) {
			if (mCountLoginRetry > getMaxRetry(RETRY_RULE_LOGIN)){
				authenType = AUTHEN_TYPE_NOT_ALLOW;
			} else {
				authenType = AUTHEN_TYPE_MSISDN_MANUAL_TRUST;
			}
		} else {
			RuleLoginDetail ruleDetail = getRuleDetail(command, event);
			authenType = ruleDetail != null ? ruleDetail.getAuthenType() : AUTHEN_TYPE_NOT_ALLOW;
			authenType = authenType.toLowerCase().trim();
			Debugger.log("Get authenType by currentNetwork:  '" + getCurrentNetwork() + "' on event " + event + "is " + authenType);
		}
		return authenType;
	}

	/**
	 * Delay in seconds; 0 when neither the named nor the default property exists, so a retry is
	 * posted with no wait.
	 */
	private int getDelayRetry(String retryRule) {
		RuleProperties ruleProperties = getRuleProperties(retryRule);
		return ruleProperties == null ? 0 : ruleProperties.getDelayRetry();
	}

	private LoginSession getLastLoginSession() {
		return FungusCacheData.getInstance().getLoginSession();
	}

	private RuleLogin getLoginRule(String event) {
		return mRule.getRuleLogin(event);
	}

	/**
	 * Returns 0 when no property is found, which turns off the retries that compare against it.
	 */
	private int getMaxRetry(String retryRule) {
		RuleProperties ruleProperties = getRuleProperties(retryRule);
		return ruleProperties == null ? 0 : ruleProperties.getRetry();
	}

	private String getPrivateId() {
		return ApiGwData.getInstance().getPrivateId();
	}

	/**
	 * Looks up the detail for the event under the current network. If the event rule or its
	 * network entry is missing, the "default" event's entry for the same network is used. If that
	 * rule is missing too, the exception is caught and null is returned.
	 */
	private RuleLoginDetail getRuleDetail(String command, String event) {
		String currentNetwork = getCurrentNetwork();
		Debugger.logD("Mapping Event " + event + " from currentNetwork "
				+ currentNetwork);
		FungusLog.appendLog("Command: " + command);
		FungusLog.appendLog("currentNetwork: " + currentNetwork);
		FungusLog.appendLog("Mapping with event: " + event);

		RuleLoginDetail ruleLoginDetail;
		RuleLogin loginRule = getLoginRule(event);
		if (loginRule != null) {
			ruleLoginDetail = loginRule.getRuleLoginDetail(currentNetwork);
			if (ruleLoginDetail != null) {
				String message = "currentNetwork '" + currentNetwork
						+ "' and Rule event '" + event + "' is 'MATCH'";
				Debugger.logD(message);
				FungusLog.appendLog(message);
				return ruleLoginDetail;
			} else {
				String message = "currentNetwork '" + currentNetwork
						+ "' not found within Rule event '" + event + "'";
				Debugger.logE(message);
				FungusLog.appendLog(message);
			}
		} else {
			String message = "Rule not found with event '" + event + "'";
			Debugger.logE(message);
			FungusLog.appendLog(message);
		}
		try {
			ruleLoginDetail = getLoginRule(EVENT_DEFAULT).getRuleLoginDetail(currentNetwork);
		} catch (Exception e) {
			Debugger.logE("Get Rule authenType error: " + e.getMessage());
			FungusLog.appendLog("Rule default not found.");
			ruleLoginDetail = null;
		}
		return ruleLoginDetail;
	}

	private RuleProperties getRuleProperties(String retryRule) {
		RuleProperties ruleProperty = mRule.getRuleProperty(retryRule);
		if (ruleProperty == null) {
			ruleProperty = mRule.getRuleProperty(RETRY_RULE_DEFAULT);
		}
		return ruleProperty;
	}

	/**
	 * Expiry is an epoch-millisecond value; a value equal to the current time still counts as not
	 * expired.
	 */
	private boolean isAccessTokenExpired() {
		boolean isOverExpireIn;
		long currentTime = System.currentTimeMillis();
		if (FungusCacheData.getInstance().getLastExpireIn() < currentTime) {
			isOverExpireIn = true;
		} else {
			isOverExpireIn = false;
		}
		Debugger.log(TAG, "Current Time: "
				+ FungusUtilities.getFungusTimeFormat(currentTime));
		Debugger.log(TAG, "Expire Time: "
				+ FungusUtilities.getFungusTimeFormat(FungusCacheData
				.getInstance().getLastExpireIn()));
		Debugger.log(TAG, "Remain Time: "
				+ (FungusCacheData.getInstance().getLastExpireIn() - currentTime)
				/ 1000 + "(sec.)");
		Debugger.log(TAG, "isOverExpireIn: " + isOverExpireIn);
		return isOverExpireIn;
	}

	/**
	 * True when the cached session's access token is non-empty; this chooses between the two
	 * refusal codes and between the two loginLogic branches.
	 */
	private boolean isExcessTokenExisted() {
		return !getLastLoginSession().getAccessToken().isEmpty();
	}

	private boolean isFirstLogin() {
		return FungusCacheData.getInstance().isFirstTimeLogin();
	}

	private boolean isLoginAllowed(String authenType) {
		return !authenType.equals(AUTHEN_TYPE_NOT_ALLOW);
	}

	/**
	 * Retries on any code whose first three characters are 500, 502, 503 or 504, and on two exact
	 * codes. For example, "50312" yields "503" and returns true. A null code or a code shorter
	 * than three characters throws inside the try, so it returns false.
	 */
	private boolean isRetryLoginResultCodeMatching(String resultCode) {
		boolean isRetry;
		try {
			String substring = resultCode.substring(0, ERROR_CODE_500.length());
			if (substring.equals(ERROR_CODE_500)
					|| substring.equals(ERROR_CODE_502)
					|| substring.equals(ERROR_CODE_503)
					|| substring.equals(ERROR_CODE_504)
					|| resultCode.equals(FungusCode.ERROR_CODE_90007.getCode())
                    || resultCode.equals(FungusCode.ERROR_CODE_90107.getCode())) {
				isRetry = true;
			} else {
				isRetry = false;
			}
		} catch (Exception e) {
			Debugger.logE(TAG, "Integer parsing resultCode error: " + e.getMessage());
			isRetry = false;
		}
		return isRetry;
	}

	/**
	 * Session existed flow.
	 */
	private void loginLogic() {
		// Counters are reset at the start of every top-level run, so retries from an earlier run
		// do not shorten this one.
		mCountLoginRetry = 0;
		mCountConnectionRetry = 0;
		if (!isExcessTokenExisted()) {
			/**
			 * AccessToken not exist: get a new session.
			 */
			String event = isFirstLogin() ? EVENT_NEW : EVENT_OLD;
			showProgress();
			requestPantryHandShake(event);
		} else {
			/**
			 * AccessToken exist
			 */
			BasicAuthenRule lastRule = ApiGwData.getInstance().getRule();
			// The cached rule, or the parsed default rule, becomes mRule before check network,
			// because the check network callback reads mRule for the authen type.
			if (lastRule != null) {
				setRulePantryHandShake(lastRule);
			} else {
				try {
					Debugger.logD("Get Rult default");
					String defaultRule = ConstancePantryHandShake.getDefaultRule();
					lastRule = new BasicAuthenRule(defaultRule);
					setRulePantryHandShake(lastRule);
				} catch (IOException e) {
					Debugger.logE("Get Rult default error: " + e.getMessage());
				} catch (JSONException e) {
					Debugger.logE("Parsing Rult default error: " + e.getMessage());
				}
			}
			// If the default rule could not be loaded, lastRule is null and the expired path is
			// taken, which obtains a fresh rule through the hand shake.
			if (lastRule != null && !isAccessTokenExpired()) {
				/**
				 * AccessToken not expired
				 */
				requestCheckNetwork(EVENT_EXISTED);
			} else {
				/**
				 * AccessToken expired
				 */
				showProgress();
				requestPantryHandShake(EVENT_EXPIRED);
			}
		}
	}

	/**
	 * Mock login process used when not online.
	 */
	private void loginLoopbackLogin() {
		// Used when Debugger reports offline. The mock service's results are passed straight
		// through to the caller with no progress dialog or rule processing.
		new MockLoginService(_activity,
				new ICallbackService<AppAuthenResponse>() {

					@Override
					public void callbackServiceError(ResponseStatus status) {
						_callback.callbackServiceError(status);
					}

					@Override
					public void callbackServiceSuccessed(AppAuthenResponse t) {
						_callback.callbackServiceSuccessed(t);
					}
				}).fungusRequest();
	}

	/**
	 * Single failure exit for every step: it closes the dialog and reports the status to the
	 * caller.
	 */
	private void onfinishFailed(ResponseStatus status) {
		dissmissProgress();
		_callback.callbackServiceError(status);
	}

	/**
	 * Onfinish login success with user data.
	 *
	 * @param lastSession the {@link LoginSession}
	 * @param isNewSessionData if true then user data will be save on the app.
	 * @return void
	 */
	private void onfinishSuccess(LoginSession lastSession, boolean isNewSessionData) {
		// Only sessions from a completed app authen are saved. Reusing the cached session after
		// check network passes false, so nothing is rewritten.
		if (isNewSessionData) {
			saveUserData(lastSession);
		}
		dissmissProgress();
		_callback.callbackServiceSuccessed(BasicAuthenUtils.getAppAuthenResponseFromLoginSession(lastSession));

		// The heartbeat starts only after the caller has been told of success.
		FungusHeartBeat.heartbeating(_activity);
	}

	/**
	 * AppAuthen Flow
	 * @param loginResponse
	 * @return void
	 */
	private void requestAppAuthen(final LoginB2CResponse loginResponse) {

		// The auth code is stored in ApiGwData before the request, so the app authen service can
		// read it from there.
		LoginB2CParameters authenParameters = new LoginB2CParameters(loginResponse.getPrivateId(), "");
		ApiGwData.getInstance().setAuthCode(loginResponse.getAuthCode());
		ServiceAppAuthen appAuthenService = new ServiceAppAuthen(_activity,
				authenParameters,
				new ICallbackService<LoginSession>() {

					@Override
					public void callbackServiceError(ResponseStatus status) {
						onfinishFailed(status);
					}

					@Override
					public void callbackServiceSuccessed(LoginSession lastSession) {
						String privateId = loginResponse.getPrivateId();
						String publicId = loginResponse.getPublicId();
						String credential = loginResponse.getCredential();
						// Only non-empty values from the login response replace the stored ids and
						// credential. These writes happen before onfinishSuccess saves user data.
						if (!privateId.isEmpty()) {
							ApiGwData.getInstance().setPrivateId(privateId);
						}
						if (!publicId.isEmpty()) {
							ApiGwData.getInstance().setPublicIdFromApiGw(publicId);
						}
						if (!credential.isEmpty()) {
							ApiGwData.getInstance().setCredentialFromApiGw(credential);
						}
						onfinishSuccess(lastSession, true);
					}
				});
		appAuthenService.setShowLoading(false);
		appAuthenService.fungusRequest();
	}

	/**
	 * CheckIP Flow
	 * @param publicId
	 * @param authenType
	 * @return void
	 */
	private void requestCheckIp(final String publicId, final String authenType) {
		// The forwarded-for value from this call becomes the client IP for check public id,
		// reserve and register.
		ServiceCheckIp serviceCheckIp = new ServiceCheckIp(_activity, new ICallbackService<CheckIpResponse>() {

			@Override
			public void callbackServiceError(ResponseStatus status) {
				onfinishFailed(status);
			}

			@Override
			public void callbackServiceSuccessed(CheckIpResponse response) {
				String forwaredFor = response.getForwaredFor();
				// Chain continues: check IP, then check public id, then reserve, then register,
				// then requestLogin with "registercomplete".
				requestCheckPublicId(forwaredFor, publicId, authenType);
			}
		});
		serviceCheckIp.fungusRequest();
	}

	/**
	 * CheckNetwork Flow
	 * @return void
	 */
	private void requestCheckNetwork(final String event) {
		// Called only when a token exists and has not expired. The network type from the server
		// overrides the one taken from the cached rule before the rule is looked up for the given
		// event.
		ServiceCheckNetwork checkNetwork = new ServiceCheckNetwork(
				_activity,
				new ICallbackService<CheckNetworkResponse>() {

					@Override
					public void callbackServiceError(
							ResponseStatus status) {
						onfinishFailed(status);
					}

					@Override
					public void callbackServiceSuccessed(
							CheckNetworkResponse t) {
						FungusLog.toast(_activity, "Check Current Network: " + t.getNetworkType());
						setCurrentNetwork(t.getNetworkType());
						String authenType = getAuthenTypeByCurrentNetwork("On checknetwork successed.", event);
						if (isLoginAllowed(authenType)) {
							// "allow" accepts the cached session without any login call. Any other
							// allowed type restarts from the hand shake with the "logout" event.
							if (authenType.equals(AUTHEN_TYPE_ALLOW)) {
								LoginSession lastSession = getLastLoginSession();
								onfinishSuccess(lastSession, false);
							} else {
								requestPantryHandShake(EVENT_OLD);
							}
						} else {
							onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));
						}
					}
				});
		// The shared dialog is shown here and the service's own loading UI is turned off, so only
		// one indicator appears during the chain.
		showProgress();
		checkNetwork.setShowLoading(false);
		checkNetwork.fungusRequest();
	}

	/**
	 * CheckPublicId Flow
	 * @param clientIp
	 * @param publicId
	 * @param authenType
	 * @return void
	 */
	private void requestCheckPublicId(final String clientIp, final String publicId, final String authenType) {
		CheckPublicIdParameters serviceParameters = new CheckPublicIdParameters(clientIp, publicId, CHANNEL_APP, authenType);
		ServiceCheckPublicId serviceCheckPublicId = new ServiceCheckPublicId(_activity, serviceParameters, new ICallbackService<CheckPublicIdResponse>() {

			@Override
			public void callbackServiceError(ResponseStatus status) {
				onfinishFailed(status);
			}

			// The response body is not examined; any success moves on to reserve with channel
			// "app".
			@Override
			public void callbackServiceSuccessed(CheckPublicIdResponse response) {
				requestReservePublicId(clientIp, publicId, authenType, CHANNEL_APP);
			}
		});
		serviceCheckPublicId.fungusRequest();
	}

	/**
	 * Key Exchange Flow
	 * @return void
	 */
	private void requestKeyExchange(final String event) {
		// Key exchange has no result that is used here; its success only triggers requestLogin
		// with the same event.
		ServiceKeyExchange keyExchange = new ServiceKeyExchange(
				_activity,
				new ICallbackService<KeyExchangeResponse>() {

					@Override
					public void callbackServiceError(
							ResponseStatus status) {
						onfinishFailed(status);
					}

					@Override
					public void callbackServiceSuccessed(
							KeyExchangeResponse t) {
						requestLogin(event);
					}
				});
		keyExchange.setShowLoading(false);
		keyExchange.fungusRequest();
	}

	/**
	 * Login Flow
	 * @return void
	 */
	@SuppressLint("DefaultLocale")
	private void requestLogin(String event) {
		String command = "On Login Manual";
		RuleLoginDetail ruleDetail = getRuleDetail(command, event);
		if (ruleDetail == null) {
			onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Invalid Login Rule."));
			return;
		}
		String channel = ruleDetail.getChannel();
		String authenType = getAuthenTypeByCurrentNetwork("On requesting loginB2C", event);
		// msisdnauto login is sent without the publicId.
		String partnerReference = "";
		// For auto login this is the public id stored from an earlier login or from register.
		if (authenType.equals(AUTHEN_TYPE_MSISDN_AUTO)) {
			partnerReference = "";
		} else {
			partnerReference = ApiGwData.getInstance().getPublicIdFromApiGw();
		}
		// Auto parameters come from ApiGwData, which requestRegisterPublicId fills just before it
		// calls back here with "registercomplete".
		if (isMatchRuleAutoLogin(authenType, channel)) {
			LoginB2CParameters loginParameterB2c = new LoginB2CParameters(
					getPrivateId(),
					partnerReference,
					ApiGwData.getInstance().getCredentialFromApiGw(),
					authenType, "");
			requestLoginAuto(event, loginParameterB2c);
		} else if (isMatchRuleManualLogin(authenType, channel)) {
			requestLoginManual(event, authenType);
		} else if (isNotAllowLogin(authenType)) {
			// Refusal code depends on whether a token is cached: 90010 with a token, 90009
			// without.
			if (isExcessTokenExisted()) {
				onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));
			} else {
				onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90009));
			}
		} else {
			if (!event.equals(EVENT_DEFAULT)) {
				requestLogin(EVENT_DEFAULT);
			} else {
				Debugger.logE("Invalid Login Rule !!");
				onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Invalid Login Rule."));
			}
		}
	}

	/**
	 * LoginAuto Flow with ServiceLoginB2C
	 * @param event
	 * @return void
	 */
	@SuppressLint("DefaultLocale")
	private void requestLoginAuto(final String event, final LoginB2CParameters params) {
		ServiceLoginByB2C b2cService = new ServiceLoginByB2C(
				_activity,
				params,
				new ICallbackService<LoginB2CResponse>() {

					@Override
					public void callbackServiceSuccessed(LoginB2CResponse response) {

						// Keeps the credential that was sent when the server returns none, so app
						// authen can store it in ApiGwData.
						if (!params.getCredential().isEmpty() && response.getCredential().isEmpty()) {
							response.setCredential(params.getCredential());
						}
						requestAppAuthen(response);
					}

					@Override
					public void callbackServiceError(ResponseStatus status) {
						if (status.getResultCode().equals(FungusCode.ERROR_CODE_40101.getCode())) {
							String privateId = status.getResponseData().get("privateId");
							String publicId = status.getResponseData().get("publicId");
							if (privateId == null) {
								Debugger.log("40101 not privateId");
								retryLogin(EVENT_MISMATCH, "", "", "");
							} else {
								Debugger.log("40101 with privateId: " + privateId);
								retryLogin(EVENT_MISSING, privateId, publicId, "");
							}
						} else {
							if (isRetryLoginResultCodeMatching(status.getResultCode())) {
								// Example: with a limit of 3 and a delay of 5, three failures are
								// each re-sent after 5 seconds, and the fourth failure goes to
								// onfinishFailed. A limit of 0 sends every failure straight to
								// onfinishFailed.
								if (mCountConnectionRetry < getMaxRetry(RETRY_RULE_DEFAULT)) {
									mCountConnectionRetry++;
									final int delaySec = getDelayRetry(RETRY_RULE_DEFAULT);
									String message = String.format("Retry Login B2C event '%s' (%d/%d) with delay %d sec.",
											EVENT_DEFAULT, mCountConnectionRetry,
											getMaxRetry(RETRY_RULE_DEFAULT), delaySec);
									FungusLog.appendLog(message);
									Debugger.log(message);
									// The Handler binds to the Looper of the thread running this
									// callback and re-sends the same parameters under the same
									// event.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											requestLoginAuto(event, params);
										}
									}, delaySec * 1000);
									// Return prevents onfinishFailed while a retry is pending.
									return;
								}
							}
							onfinishFailed(status);
						}
					}

				});
		b2cService.setShowLoading(false);
		b2cService.fungusRequest();
	}

	/**
	 * LoginManual Flow
	 * @param event
	 * @return void
	 */
	private void requestLoginManual(String event, final String authenType) {
		// The progress dialog is closed before the manual service starts, and it is shown again
		// only for the 20000 or privateId branches below.
		dissmissProgress();
		// All ids are sent empty; only the authen type and the template settings from the rule
		// detail are filled in.
		LoginB2CParameters serviceParameters = new LoginB2CParameters("", "", "", authenType, "");
		String command = "On Login Manual";
		RuleLoginDetail ruleDetail = getRuleDetail(command, event);
		if (ruleDetail != null) {
			serviceParameters.setDefaultTemplate(ruleDetail.isDefualtTemplate());
			serviceParameters.setTemplateName(ruleDetail.getTemplateName());
		}
		new ServiceLoginByB2CManual(
				_activity,
				serviceParameters,
				new ICallbackService<LoginB2CResponse>() {

					@Override
					public void callbackServiceError(ResponseStatus status) {
						onfinishFailed(status);
					}

					@Override
					public void callbackServiceSuccessed(LoginB2CResponse response) {
						String resultCode = response.getResultCode();
						Debugger.log(TAG, "ResultCode from manual login: " + resultCode);
						// Result code decides the next step: 20000 goes to app authen. 40101
						// branches on which ids came back. Any other code fails with 90099.
						if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
							showProgress();
							requestAppAuthen(response);
						} else if (resultCode.equals(FungusCode.ERROR_CODE_40101.getCode())) {
							// With no privateId, an empty publicId restarts as a mismatch. A
							// publicId alone starts the check IP, reserve and register chain.
							if (response.getPrivateId().isEmpty()) {
								if (response.getPublicId().isEmpty()) {
									retryLogin(EVENT_MISMATCH, "", "", "");
								} else {
									requestCheckIp(response.getPublicId(), authenType);
								}
							} else {
								showProgress();
								retryLogin(EVENT_MISSING, response.getPrivateId(), response.getPublicId(), response.getCredential());
							}
						} else {
							onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90099, "Login  ResultCode out of scope."));
						}
					}

				}).fungusRequest();
	}

	/**
	 * PantryHandShake Flow
	 * @param event
	 * @return void
	 */
	private void requestPantryHandShake(final String event) {
		// Service loading is off; the caller shows the shared dialog before calling this method.
		ServicePantryHandShake pantryHandShake = new ServicePantryHandShake(
				_activity,
				new ICallbackService<PantryHandShakeResponse>() {
			
					@Override
					public void callbackServiceError(
							ResponseStatus status) {
						onfinishFailed(status);
					}
			
					@Override
					public void callbackServiceSuccessed(
							PantryHandShakeResponse t) {
						// A null response is treated as refusal, using the same token-dependent
						// code choice as requestLogin.
						if (t == null) {
							FungusLog.toast(_activity, "currentNetwork: null");
							if (isExcessTokenExisted()) {
								onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));
							} else {
								onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90009));
							}
						} else {
							FungusLog.toast(_activity, "currentNetwork: " + t.getBasicAuthenRule().getCurrentNetwork());
							// Rule and current network are replaced before key exchange, so
							// requestLogin reads the freshly received rule.
							setRulePantryHandShake(t.getBasicAuthenRule());
							requestKeyExchange(event);
						}
					}
				});
		pantryHandShake.setShowLoading(false);
		pantryHandShake.fungusRequest();
	}

	/**
	 * RegisterPublicId Flow
	 * @param privateId
	 * @param msisdnToken
	 * @param anPublicId
	 * @param clientIp
	 * @param publicId
	 * @param authenType
	 * @param channel
	 */
	private void requestRegisterPublicId(final String privateId,
										 final String msisdnToken,
										 String anPublicId,
										 final String clientIp,
										 final String publicId,
										 final String authenType,
										 final String channel) {
		// anPublicId is passed separately through its setter; requestReservePublicId always passes
		// an empty msisdnToken and an empty anPublicId.
		RegisterPublicIdParameters params = new RegisterPublicIdParameters(privateId, msisdnToken, clientIp, publicId, channel, authenType);
		params.setAnPublicId(anPublicId);
		new ServiceRegisterPublicId(
				_activity,
				params,
				new ICallbackService<RegisterPublicIdResponse>() {

					@Override
					public void callbackServiceError(
							ResponseStatus status) {
						onfinishFailed(status);
					}

					@Override
					public void callbackServiceSuccessed(
							RegisterPublicIdResponse t) {
						// The registered ids and token are written to ApiGwData so the following
						// requestLogin builds auto parameters from them.
						ApiGwData.getInstance().setPrivateId(privateId);
						ApiGwData.getInstance().setPublicIdFromApiGw(publicId);
						ApiGwData.getInstance().setCredentialFromApiGw(msisdnToken);
						requestLogin(EVENT_REGITER_COMPLETE);
					}
				}).fungusRequest();
	}

	/**
	 * ReservePublicId Flow
	 * @param clientIp
	 * @param autoLoginPublicId
	 * @param authenType
	 * @param channel
	 */
	private void requestReservePublicId(final String clientIp,
										final String autoLoginPublicId,
										final String authenType,
										final String channel) {
		ReservePublicIdParameters params = new ReservePublicIdParameters(clientIp, autoLoginPublicId, channel, authenType);
		// Reserve returns the privateId that register then sends with the same client IP, public
		// id, authen type and channel.
		params.setAnPublicId("");
		new ServiceReservePublicId(
				_activity,
				params,
				new ICallbackService<ReservePublicIdResponse>() {

					@Override
					public void callbackServiceError(
							ResponseStatus status) {
						onfinishFailed(status);
					}

					@Override
					public void callbackServiceSuccessed(
							ReservePublicIdResponse t) {
						String privateId = t.getPrivateId();
						String msisdnToken = "";
						String anPublicId = "";
						requestRegisterPublicId(privateId,
								msisdnToken,
								anPublicId,
								clientIp,
								autoLoginPublicId,
								authenType,
								channel);
					}
				}).fungusRequest();
	}

	/**
	 * Resends login after a 40101 under the event chosen by retryLogin. When the authen type is
	 * allowed, auto is used if the type and channel match auto, and manual otherwise. "notallow"
	 * fails with 40101.
	 */
	private void requestRetryLogin(String event, final String privateId, final String publicId, final String msisdnToken) {
		String command = "On retry LoginB2C";
		String authenType = getAuthenTypeByCurrentNetwork(command, event);
		// No rule detail reads as notallow, as getAuthenTypeByCurrentNetwork reads it.
		RuleLoginDetail ruleDetail = getRuleDetail("On Login Manual", event);
		// Missing detail gives an empty channel, so only the authen type decides between auto and
		// manual.
		String channel = ruleDetail != null ? ruleDetail.getChannel() : "";
		Debugger.log("retry login event: "+ event +" & authenType: "+authenType);
		if (isLoginAllowed(authenType)) {
			// These ids come from the 40101 response, or are empty for a mismatch, rather than
			// from ApiGwData.
			LoginB2CParameters params = new LoginB2CParameters(privateId, publicId, msisdnToken, authenType, "");
			if (isMatchRuleAutoLogin(authenType, channel)) {
				requestLoginAuto(event, params);
			} else {
				requestLoginManual(event, authenType);
			}
		} else {
			onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_40101));
		}
	}

	/**
	 * Rule Login B2C
	 * @param lastEvent
	 * @param lastPrivateId
	 * @param publicId
	 * @return void
	 */
	@SuppressLint("DefaultLocale")
	private void retryLogin(String lastEvent, String lastPrivateId, final String publicId, final String msisdnToken) {
		String event = lastEvent;
		String privateId = lastPrivateId;
		boolean isRetryBycase = false;
		if (event.equals(EVENT_MISSING)) {
			if (mCountLoginRetry > getMaxRetry(RETRY_RULE_LOGIN)) {
				event = EVENT_MISMATCH;
				privateId = "";
			} else if (mCountLoginRetry > 0) {
				isRetryBycase = true;
            }
			mCountLoginRetry++;
		}
		final String retryEvent = event;
		final String retryPrivateId = privateId;
		// Delayed retries post on the calling thread's Looper, so the callback thread must have
		// one.
		if (isRetryBycase) {
			final int delaySec = getDelayRetry(RETRY_RULE_LOGIN);
			Debugger.logE(String.format("Rule Login B2C event '%s', Retry event '%s' (%d/%d) with delay %d sec.",
					retryEvent, RETRY_RULE_LOGIN, mCountLoginRetry, getMaxRetry(RETRY_RULE_LOGIN), delaySec));
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					requestRetryLogin(retryEvent, retryPrivateId, publicId, msisdnToken);
				}
			}, (delaySec * 1000));
		} else {
			requestRetryLogin(retryEvent, retryPrivateId, publicId, msisdnToken);
		}
	}

	/**
	 * Save LoginSession data into local cache.
	 * @param lastSession
	 * @return void
	 */
	private void saveUserData(LoginSession lastSession) {
		// The rule in use is stored with the session, and loginLogic later reads it as lastRule
		// when a token exists.
		ApiGwData.getInstance().setRule(mRule);
		FungusDataManager.storeUserData(_activity, lastSession);
	}

	/**
	 * Set the rule used for login and take the current network from it.
	 * @param rule
	 * @return void
	 */
	private void setRulePantryHandShake(BasicAuthenRule rule) {
		// Every rule assignment goes through here, so the current network always starts from the
		// new rule until check network overrides it.
		Debugger.logE("Set Rule !!");
		mRule = rule;
		setCurrentNetwork(mRule.getCurrentNetwork());
		Debugger.logE("currentNetwork: "+ getCurrentNetwork());
		Debugger.logE("Rule:\n"+ mRule.toString());
	}

	private void showProgress() {
		if (mIsShowServiceLoadingDialog) {
			mProgressDialog = ProgressDialog.show(_activity, "", "Loading");
		}
	}

	// ------------------------
	// ## Public method.
	// ------------------------

	/**
	 * Login new flow.
	 *
	 * @return void
	 */
	public void fungusRequest() {
		Debugger.log("Login new flow.");
		Debugger.log("isOnline: " + Debugger.isOnline());
		try {
			ValidateFungusParameter.validateFungusParams();
			ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());
		} catch (FungusException e) {
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}

		if (Debugger.isOnline()) {
			loginLogic();
		} else {
			loginLoopbackLogin();
		}
	}

	public String getCurrentNetwork() {
		return mCurrentNetwork;
	}

	/**
	 * Channel "app" selects auto whatever the authen type. An empty channel selects auto only for
	 * "msisdnauto", any type containing "_trust", or the two verify types. For example,
	 * "msisdnmanual_trust" with an empty channel is auto. Any other channel is not auto.
	 */
	public boolean isMatchRuleAutoLogin(String authenType, String channel) {
		boolean isMatch = false;
		if (!channel.equals(CHANNEL_APP)) {
			if (channel.isEmpty()) {
				if (authenType.equals(AUTHEN_TYPE_MSISDN_AUTO)
						|| authenType.indexOf(AUTHEN_TYPE_TRUST) != -1
						|| authenType.equals(AUTHEN_TYPE_AIS_PARTNER_VERIFY)
						|| authenType.equals(AUTHEN_TYPE_AIS_EMPLOYEE_VERIFY)) {
					isMatch = true;
				}
			}
		} else {
			isMatch = true;
		}
		return isMatch;
	}

	/**
	 * Channel "webview" selects manual. An empty channel selects manual only for exact
	 * "msisdnmanual", "aispartner" or "aisemployee", so "msisdnmanual_trust" is not manual here.
	 * Other channels are not manual.
	 */
	public boolean isMatchRuleManualLogin(String authenType, String channel) {
		boolean isMatch = false;
		if (!channel.equals(CHANNEL_WEBVIEW)) {
			if (channel.isEmpty()) {
				if (authenType.equals(AUTHEN_TYPE_MSISDN_MANUAL)
						|| authenType.equals(AUTHEN_TYPE_AIS_PARTNER)
						|| authenType.equals(AUTHEN_TYPE_AIS_EMPLOYEE)) {
					isMatch = true;
				}
			}
		} else {
			isMatch = true;
		}
		return isMatch;
	}

	/**
	 * Exact match on the normalized type; getAuthenTypeByCurrentNetwork has already lower-cased
	 * and trimmed it.
	 */
	public boolean isNotAllowLogin(String authenType) {
		return authenType.equals(AUTHEN_TYPE_NOT_ALLOW);
	}

	/**
	 * Called from the rule setter and from the check network result; the value is used as the key
	 * into each event's rule details.
	 */
	public void setCurrentNetwork(String currentNetwork) {
		mCurrentNetwork = currentNetwork;
	}
	
}
