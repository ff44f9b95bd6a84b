/*
 * Exercises ClientAuthenService against the app's own assets, which carry no live key:
 * initialisation, network check, login and the session that initialisation then returns, the
 * heartbeat, keep-alive and logout with and without a token, and an expired session with no
 * network. Each test first clears the shared ApiGwData and FungusCacheData singletons, stops any
 * heartbeat, and initialises a fresh activity, so no session from another test carries over. Tests
 * that need other settings or a live key build a temporary asset package and a context that serves
 * it.
 */
package th.co.zaltefen.fungus.api.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.service.biz.FungusHeartBeat;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * The partner app's jobs through ClientAuthenService, in the emulator environment that the
 * missing live key gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientAuthenServiceTest {

	/**
	 * Holds the asset packages built by appWith; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity app;

	/** The last callback's answer: the result, or the status of an error. */
	static class Answer<T> implements ICallbackService<T> {
		/**
		 * Only one of result and error is set by a single call, so each call gets its own Answer.
		 */
		T result;
		ResponseStatus error;

		@Override
		public void callbackServiceSuccessed(T result) {
			this.result = result;
		}

		@Override
		public void callbackServiceError(ResponseStatus status) {
			error = status;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The singletons outlive a test, so they are reset before the next one starts.
		ApiGwData.getInstance().clearSession();
		FungusCacheData.getInstance().clearLoginData();
		FungusHeartBeat.stopHeartBeat();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		// Initialises with the app's own settings and no live key.
		ClientAuthenService.initialApplication(app);
	}

	/** The app with its own assets: the settings and, if given, a live key file. */
	private ContextWrapper appWith(String properties, String liveKey) throws Exception {
		// A zip with an "assets/" entry per file, which the AssetManager reads as if it were an
		// app package.
		File apk = File.createTempFile("assets", ".apk", folder.getRoot());
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/ais_sdk_configuration.properties"));
			zip.write(properties.getBytes("UTF-8"));
			if (liveKey != null) {
				// A null liveKey leaves the key file out of the package.
				zip.putNextEntry(new ZipEntry("assets/partner_livekey.dat"));
				zip.write(liveKey.getBytes("UTF-8"));
			}
		}
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		final Resources resources = new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration());
		// The SDK reads assets and resources through this context, so it sees the built package
		// instead of the app's own.
		return new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}

			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	private String settings() {
		// The "\\A" delimiter makes next() return the whole file as one token.
		try (Scanner s = new Scanner(app.getAssets().open("ais_sdk_configuration.properties"), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the FungusException's code; the AssertionError thrown by fail is not caught here and
	 * ends the test.
	 */
	private static String initialiseError(ContextWrapper context) {
		try {
			ClientAuthenService.initialApplication(context);
			fail("initialApplication accepted the settings");
		} catch (FungusException e) {
			return e.getFungusCode().getCode();
		}
		return null;
	}

	@Test
	public void initialiseRejectsMissingAndInvalidSettings() throws Exception {
		// "(?m)" lets ^ and $ match each line, so the email line is emptied; missing email gives
		// "90001".
		assertEquals("90001", initialiseError(appWith(settings().replaceAll("(?m)^email=.*$", ""), null)));
		// An appEnvironment of 9 gives "90002".
		assertEquals("90002", initialiseError(appWith(settings().replaceAll("(?m)^appEnvironment=.*$", "appEnvironment=9"), null)));
	}

	@Test
	public void checkNetworkAnswers() {
		Answer<CheckNetworkResponse> answer = new Answer<CheckNetworkResponse>();
		ClientAuthenService.checkNetwork(app, answer);
		// The test environment's network is reported as "OTHERWISE".
		assertEquals("OTHERWISE", answer.result.getNetworkType());
	}

	@Test
	public void loginGivesTheSessionThatInitialiseReturnsAfterwards() throws Exception {
		Answer<AppAuthenResponse> answer = new Answer<AppAuthenResponse>();
		ClientAuthenService.login(app, answer);
		// The error's text is the failure message, so a failed login shows its status.
		assertNotNull(String.valueOf(answer.error), answer.result);
		assertFalse(FungusParameter.getInstance().isRequestLogin());
		assertTrue(answer.result.getExpireIn() > 0);
		String token = answer.result.getAccessToken();
		assertTrue(!token.isEmpty());
		// After login, initialising again returns the cached session with the same token.
		assertEquals(token, ClientAuthenService.initialApplication(app).getAccessToken());
	}

	@Test
	public void heartbeatRenewsTheSessionAMinuteAfterLogin() {
		ClientAuthenService.login(app, new Answer<AppAuthenResponse>());
		// Advances the main looper's clock by one minute, running the heartbeat tasks due within
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(ShadowLog.getLogsForTag("StartupSDK").stream().anyMatch(item -> item.msg.equals("Keep-Alive succeeded.")));
		// Exactly two keep-alive starts within that minute.
		assertEquals(2, ShadowLog.getLogsForTag("StartupSDK").stream().filter(item -> item.msg.equals("Start Keep-Alive.")).count());
	}

	@Test
	public void loginWithAWrongLiveKeyIsRefused() throws Exception {
		// A live key file that does not match the app replaces the emulator setup.
		ClientAuthenService.initialApplication(appWith(settings(), "d3Jvbmc="));
		Answer<AppAuthenResponse> answer = new Answer<AppAuthenResponse>();
		ClientAuthenService.login(app, answer);
		// The mismatched key refuses login with "90002".
		assertEquals("90002", answer.error.getResultCode());
	}

	@Test
	public void keepAliveAndLogoutNeedAnAccessToken() {
		Answer<AppAuthenResponse> keepAlive = new Answer<AppAuthenResponse>();
		// An empty token fails both calls with "90003".
		ClientAuthenService.keepAlive(app, new AuthenParameters(""), keepAlive);
		assertEquals("90003", keepAlive.error.getResultCode());
		Answer<ServiceData> logout = new Answer<ServiceData>();
		ClientAuthenService.logout(app, new AuthenParameters(""), logout);
		assertEquals("90003", logout.error.getResultCode());
	}

	@Test
	public void keepAliveAndLogoutAfterLogin() {
		Answer<AppAuthenResponse> login = new Answer<AppAuthenResponse>();
		ClientAuthenService.login(app, login);
		AuthenParameters token = new AuthenParameters(login.result.getAccessToken());
		Answer<AppAuthenResponse> keepAlive = new Answer<AppAuthenResponse>();
		ClientAuthenService.keepAlive(app, token, keepAlive);
		// Keep-alive within a valid session returns the same token that login gave.
		assertEquals(login.result.getAccessToken(), keepAlive.result.getAccessToken());
		Answer<ServiceData> logout = new Answer<ServiceData>();
		ClientAuthenService.logout(app, token, logout);
		assertNotNull(logout.result);
	}

	@Test
	public void keepAliveOfAnExpiredSessionGoesToTheServer() {
		Answer<AppAuthenResponse> login = new Answer<AppAuthenResponse>();
		ClientAuthenService.login(app, login);
		// Stops the heartbeat so it cannot renew the session during the test.
		FungusHeartBeat.stopHeartBeat();
		// The session expired two minutes ago.
		FungusCacheData.getInstance().setLastExpireIn(System.currentTimeMillis() - Duration.ofMinutes(2).toMillis());
		// Without a connection the server can't renew the expired session.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Answer<AppAuthenResponse> keepAlive = new Answer<AppAuthenResponse>();
		ClientAuthenService.keepAlive(app, new AuthenParameters(login.result.getAccessToken()), keepAlive);
		assertNull(keepAlive.result);
		// With the session expired and no network, keep-alive fails with "90107" and gives no
		// result.
		assertEquals("90107", keepAlive.error.getResultCode());
	}
}
