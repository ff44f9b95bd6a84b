/*
 * Runs one scheduled keep-alive at a time, kept in static state that every caller shares, on a
 * Handler bound to the calling thread's Looper. heartbeating posts a single Runnable timed from
 * the login session's expireIn, unless the rule forbids background work or a keep-alive is already
 * scheduled. When it fires, requestKeepAlive sends a ServiceKeepAlive with the cached access
 * token. Success stores the new login session and restarts the schedule through stopHeartBeat and
 * then heartbeating. Errors retry after the rule's delay until the retry limit is passed or the
 * token expires, and then stop the schedule. Rule lookups that throw fall back to zero delay, zero
 * retries and background work allowed.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;

public class FungusHeartBeat {

	/**
	 * Counts consecutive keep-alive errors; it is reset to zero on success, on each new schedule
	 * and when retries are abandoned.
	 */
	private static int countKeepAliveFailed = 0;
	/**
	 * handler and runnable are set and cleared together; both non-null means a keep-alive is
	 * scheduled.
	 */
	private static Handler handler;
	private static Runnable runnable;
	
	/**
	 * Blocks the current thread for the rule's retry delay in milliseconds; with no rule the delay
	 * is 0, so the retry follows at once.
	 */
	private static void delayRequest(String api) {
		try {
			Thread.sleep(getDelayRetry(api));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static int getDelayRetry(String api) {
		int delay = 0;
		try {
			// Any exception from a missing rule or property leaves the default of 0.
			delay = getRule().getRuleProperty(api).getDelayRetry();
		} catch (Exception e) {
		}
		return delay;
	}

	private static int getMaxRetry(String api) {
		int retry = 0;
		try {
			retry = getRule().getRuleProperty(api).getRetry();
		} catch (Exception e) {
		}
		return retry;
	}

	private static BasicAuthenRule getRule() {
		return ApiGwData.getInstance().getRule();
	}

	/**
	 * heartbeating:
	 * 
	 * Schedules a keep-alive request 5 seconds before the login session
	 * expires, if the keep-alive rule allows a background process.
	 */
	public static void heartbeating(final Context context) {

		// Check keep-alive rule.
		if (!isAutoKeepAlive("new")) {
			Debugger.logD("StartupSDK", "No keep-alive background process.");
			return;
		}

		// Treated as seconds by the scheduling arithmetic below.
		final int keepAliveInterval = FungusCacheData.getInstance().getLoginSession().getExpireIn();

		// Schedule keep-alive.
		if (handler != null && runnable != null) {
			Debugger.logE("Keep-Alive existed.");
			return;
		}
		countKeepAliveFailed = 0;
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				requestKeepAlive(context);
			}
		};
		// Fires 5 seconds early, e.g. an expireIn of 300 gives (300 - 5) * 1000 = 295000 ms.
		handler.postDelayed(runnable, ((keepAliveInterval - 5) * 1000));
		Debugger.logE("StartupSDK", "Start Keep-Alive.");
	}

	private static boolean isAutoKeepAlive(String api) {
		boolean isAutoKeepAlive = true;
		try {
			// A missing rule makes the lookup throw, leaving the default of true, so keep-alive
			// runs unless a rule forbids background processing.
			isAutoKeepAlive = getRule().getRuleKeeplive(api).isAllowBackgroundProcess();
		} catch (Exception e) {
		}
		return isAutoKeepAlive;
	}

	private static synchronized void requestKeepAlive(final Context context) {

		// Skips the request when the cached token is empty or already expired.
		if (FungusCacheData.getInstance().getLoginSession().getAccessToken().isEmpty() || FungusCacheData.isAccessTokenExpire()) {
			Debugger.logE("StartupSDK", "Can't Keep-Alive (AccessToken expired or missing).");
			return;
		}

		final AuthenParameters params = new AuthenParameters(FungusCacheData.getInstance().getLoginSession().getAccessToken());

		ServiceKeepAlive service = new ServiceKeepAlive((Activity) context, params, new ICallbackService<AppAuthenResponse>() {
			@Override
			public void callbackServiceSuccessed(AppAuthenResponse result) {
				Log.i("StartupSDK", "Keep-Alive succeeded.");

				// Reset failed count.
				countKeepAliveFailed = 0;

				// Update login-session after success Keep-Alive.
				FungusDataManager.storeUserData(
						context, 
						BasicAuthenUtils.getLoginSessionFormAppAuthenResponse(result));

				// Reset heart-beat.
				stopHeartBeat();
				heartbeating(context);
			}

			@Override
			public void callbackServiceError(ResponseStatus status) {
				countKeepAliveFailed++;
				int maxRetry = getMaxRetry("keepAlive");

				boolean isExpired = FungusCacheData.isAccessTokenExpire();
				Log.i("StartupSDK", "Keep-Alive failed. (" + countKeepAliveFailed + "), Expired: " + isExpired);

				// Max retry or not.
				if (countKeepAliveFailed <= maxRetry && isExpired == false) {
					// Retry Keep-Alive.
					Debugger.logE("StartupSDK", "Retry Keep-Alive (" + countKeepAliveFailed + " / " + maxRetry + ").");

					// Delay retry.(milli seconds)
					delayRequest("keepAlive");

					// Retry Keep-Alive.
					requestKeepAlive(context);

				} else {
					Debugger.logE("StartupSDK", "Cancel Keep-Alive (" + countKeepAliveFailed + " / " + maxRetry + ").");

					// Reset data for keep-alive.
					countKeepAliveFailed = 0;
					// Nothing is left scheduled after this; a later heartbeating call is needed to
					// start again.
					stopHeartBeat();
				}
			}
		});
		service.fungusRequest();
	}

	/**
	 * Removes the pending Runnable and clears both fields so heartbeating can schedule again; when
	 * nothing is scheduled it only logs.
	 */
	public static void stopHeartBeat() {
		// Stop scheduled keep-alive.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			runnable = null;
			handler = null;

			Debugger.logE("StartupSDK", "Stop Keep-Alive.");
		} else {
			Debugger.logE("No need to stop heart beat.");
		}
	}

}
