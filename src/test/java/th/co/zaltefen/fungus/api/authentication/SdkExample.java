/*
 * Walks a partner app's calls into the SDK in order inside a Robolectric activity: initialise,
 * check the network, log in, idle the main looper for a minute and print the heartbeat's log
 * lines, then keep the session alive and log out with the login's access token. The login callback
 * passes its response out through a one-element array, and the run stops early when nothing was
 * stored there by the time login returns. Every callback only prints, and the test asserts
 * nothing.
 */
package th.co.zaltefen.fungus.api.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;

/**
 * What a partner app does with the SDK: initialise, check the network, log in, let a minute pass
 * for the heartbeat's keep-alive, keep the session alive with the returned access token, and log
 * out. Run it with
 * mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	/**
	 * Builds a callback that only prints the job's outcome. A ServiceData result is left off,
	 * while any other result is appended after a colon, so logout, typed ServiceData here, prints
	 * just "logout succeeded".
	 */
	private static <T> ICallbackService<T> print(final String job) {
		return new ICallbackService<T>() {
			@Override
			public void callbackServiceSuccessed(T result) {
				System.out.println(job + " succeeded" + (result instanceof ServiceData ? "" : ": " + result));
			}

			@Override
			public void callbackServiceError(ResponseStatus status) {
				System.out.println(job + " failed: " + status);
			}
		};
	}

	@Test
	public void run() throws Exception {
		// setup() drives the activity through its lifecycle, so the SDK is handed a live, resumed
		// Activity.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		System.out.println("initialApplication: " + ClientAuthenService.initialApplication(app));
		ClientAuthenService.checkNetwork(app, new ICallbackService<CheckNetworkResponse>() {
			@Override
			public void callbackServiceSuccessed(CheckNetworkResponse result) {
				System.out.println("checkNetwork succeeded: network " + result.getNetworkType());
			}

			@Override
			public void callbackServiceError(ResponseStatus status) {
				System.out.println("checkNetwork failed: " + status);
			}
		});
		// A one-element array because the anonymous callback can only capture effectively final
		// locals; the success callback writes the response into its only slot.
		final AppAuthenResponse[] session = new AppAuthenResponse[1];
		ClientAuthenService.login(app, new ICallbackService<AppAuthenResponse>() {
			@Override
			public void callbackServiceSuccessed(AppAuthenResponse result) {
				session[0] = result;
				System.out.println("login succeeded: " + result);
			}

			@Override
			public void callbackServiceError(ResponseStatus status) {
				System.out.println("login failed: " + status);
			}
		});
		// If login failed, or had not called back with success before returning, there is no
		// token, and the remaining steps are skipped without failing the test.
		if (session[0] == null) return;
		// A minute passes: the heartbeat renews the session before it expires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// ShadowLog keeps what was logged under the "StartupSDK" tag; only entries mentioning
		// Keep-Alive are printed, so the output shows what the heartbeat logged during the idled
		// minute.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartupSDK")) {
			if (item.msg.contains("Keep-Alive")) {
				System.out.println("heartbeat: " + item.msg);
			}
		}
		// One token, built from the login response, serves both calls, and keep-alive goes before
		// logout.
		AuthenParameters token = new AuthenParameters(session[0].getAccessToken());
		ClientAuthenService.keepAlive(app, token, SdkExample.<AppAuthenResponse>print("keepAlive"));
		ClientAuthenService.logout(app, token, SdkExample.<ServiceData>print("logout"));
	}
}
