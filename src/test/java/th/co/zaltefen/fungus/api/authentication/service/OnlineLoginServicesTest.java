/*
 * Feeds the online login's service handlers JSON bodies and header strings directly, with no
 * network, and checks what each hands its callback or stores in the ApiGwData singleton. Every
 * callback is built by callback() and writes through the answers field, so assertions read
 * whatever the latest callback recorded. Headers are always given before the body, as the handlers
 * read both. Private steps of LoginByRuleProcess are run by reflection, and the manual login is
 * driven through its WebView's script interface. Each test starts in the production environment
 * with an initialised SDK, and afterwards the environment goes back to the emulator and the
 * singleton's session is cleared.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import th.co.zaltefen.fungus.admin.SdkEnvironment;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.KeyExchangeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.authentication.service.biz.LoginByRuleProcess;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.security.KeyExchange;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;

/**
 * The online login's services, behind the licence check: their handlers given the bodies and
 * headers the gateway sends.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoginServicesTest {

	/**
	 * Gateway headers as JSON. The x-app value ends in a space, and the tests expect name Lanveria
	 * and version "1.0" from it, so the stored version carries no trailing space.
	 */
	private static final String B2C_HEADER = "{\"Set-Cookie\":\"a=1;b=2\",\"x-session-id\":\"S1\","
			+ "\"x-app\":\"ptsAppKeyName=Lanveria|x|1.0 \",\"x-user-id\":\"U1\",\"x-private-id\":\"P1\","
			+ "\"x-public-id\":\"66812345678\",\"x-credential\":\"C1\"}";

	private Activity app;
	/**
	 * Replaced on every callback() call. The callbacks read this field rather than a captured
	 * copy, so even an older service's callback writes into the newest Answers.
	 */
	private Answers answers;

	/** Every answer a service gives, in turn. */
	static class Answers {
		/**
		 * Nothing clears result when an error arrives, or error when a result arrives, which is
		 * why tests null these fields by hand before checking a second call.
		 */
		Object result;
		String error;
		HashMap<String, String> errorData;
	}

	/**
	 * Starts a fresh, empty Answers and returns a callback that records into it. On error it keeps
	 * both the status's result code and its response data map.
	 */
	private <T> ICallbackService<T> callback() {
		answers = new Answers();
		return new ICallbackService<T>() {
			@Override
			public void callbackServiceSuccessed(T result) {
				answers.result = result;
			}

			@Override
			public void callbackServiceError(ResponseStatus status) {
				answers.error = status.getResultCode();
				answers.errorData = status.getResponseData();
			}
		};
	}

	@Before
	public void setUp() throws Exception {
		app = Robolectric.buildActivity(Activity.class).setup().get();
		ClientAuthenService.initialApplication(app);
		// Switched to production here and back to the emulator in tearDown, so the environment
		// does not leak into other test classes.
		SdkEnvironment.setProductionEnvironment();
	}

	@After
	public void tearDown() {
		SdkEnvironment.setEmulatorEnvironment();
		// ApiGwData is process-wide; without this, the session, headers and ids stored by one test
		// would be seen by the next.
		ApiGwData.getInstance().clearSession();
	}

	@Test
	public void handShakeRuleIsParsedIntoItsRules() {
		ServicePantryHandShake service = new ServicePantryHandShake(app, this.<PantryHandShakeResponse>callback());
		// Two login details answer event "new": msisdnauto lists 3G, and msisdnmanual lists WIFI
		// and 3G. The asserts expect msisdnauto for 3G, so the first detail naming a network is
		// picked, and null for a network no detail names.
		service.handlerSuccessed("{\"resultCode\":\"20000\",\"developerMessage\":\"ok\",\"clientIp\":\"127.0.0.1\","
				+ "\"currentNetwork\":\"3G\",\"objectClassRule\":[{\"rule\":{"
				+ "\"properties\":[{\"event\":\"login\",\"retry\":2,\"delayRetry\":5}],"
				+ "\"login\":[{\"event\":\"new\",\"detail\":["
				+ "{\"authenType\":\"msisdnauto\",\"channel\":\"app\",\"networkType\":[\"3G\"]},"
				+ "{\"authenType\":\"msisdnmanual\",\"networkType\":[\"WIFI\",\"3G\"]}]}],"
				+ "\"logout\":[{\"event\":\"logout\",\"deleteprivateId\":true}],"
				+ "\"keepalive\":[{\"event\":\"new\",\"allowBackgroundProcess\":false}]}}]}");
		BasicAuthenRule rule = ((PantryHandShakeResponse) answers.result).getBasicAuthenRule();
		assertEquals("3G", rule.getCurrentNetwork());
		assertEquals("msisdnauto", rule.getRuleLogin("new").getRuleLoginDetail("3G").getAuthenType());
		assertEquals("msisdnmanual", rule.getRuleLogin("new").getRuleLoginDetail("WIFI").getAuthenType());
		assertNull(rule.getRuleLogin("new").getRuleLoginDetail("OTHERWISE"));
		assertTrue(rule.getRuleLogout("logout").isDeleteprivateId());
		assertFalse(rule.getRuleKeeplive("new").isAllowBackgroundProcess());
		assertEquals(2, rule.getRuleProperty("login").getRetry());
		assertEquals(5, rule.getRuleProperty("login").getDelayRetry());

		// A rule without logout entries is no rule.
		service.handlerSuccessed("{\"clientIp\":\"\",\"currentNetwork\":\"3G\",\"objectClassRule\":[{\"rule\":{"
				+ "\"properties\":[],\"login\":[]}}]}");
		// A malformed rule comes back through the error callback as 90005 rather than as a thrown
		// exception.
		assertEquals("90005", answers.error);

		// A body that names no current network is answered with null, which the login reports.
		answers.result = rule;
		// The result was preset to a non-null value, so the assertNull shows the handler really
		// called back with null instead of not calling back at all.
		service.handlerSuccessed("{\"clientIp\":\"127.0.0.1\",\"objectClassRule\":[]}");
		assertNull(answers.result);
	}

	@Test
	public void gatewayErrorsWithoutTheOptionalKeysKeepTheirCode() throws Exception {
		ServiceLoginByB2C service = new ServiceLoginByB2C(app, new LoginB2CParameters("", "", "", "msisdnauto", ""), this.<LoginB2CResponse>callback());
		// This error header has only a session id, with no x-private-id or x-public-id, yet the
		// body's resultCode still reaches the callback unchanged.
		service.validateAndSetFungusHeaderError("{\"x-session-id\":\"S2\"}");
		service.handlerServiceError("{\"resultCode\":\"40101\",\"developerMessage\":\"Invalid Key Identify\"}");
		assertEquals("40101", answers.error);
	}

	@Test
	public void loginB2CHandlesSuccessNotFoundInvalidKeyAndMissingFields() throws Exception {
		ServiceLoginByB2C service = new ServiceLoginByB2C(app, new LoginB2CParameters("", "", "", "msisdnauto", ""), this.<LoginB2CResponse>callback());
		// Headers set first. The assertions then take authCode from the body; privateId, publicId
		// and credential from the headers; and session id, application name and version from what
		// landed in ApiGwData.
		service.validateAndSetFungusHeaderSuccess(B2C_HEADER);
		service.handlerSuccessed("{\"resultCode\":\"20000\",\"developerMessage\":\"ok\",\"authCode\":\"A1\"}");
		LoginB2CResponse response = (LoginB2CResponse) answers.result;
		assertEquals("A1", response.getAuthCode());
		assertEquals("P1", response.getPrivateId());
		assertEquals("66812345678", response.getPublicId());
		assertEquals("C1", response.getCredential());
		assertEquals("S1", ApiGwData.getInstance().getFungusHeader().getSessionId());
		assertEquals("Lanveria", ApiGwData.getInstance().getApplicationName());
		assertEquals("1.0", ApiGwData.getInstance().getApplicationVersion());

		// Same service, now with 20001: the error callback gets 90009.
		service.handlerSuccessed("{\"resultCode\":\"20001\",\"developerMessage\":\"Not found MSISDN\"}");
		assertEquals("90009", answers.error);

		service = new ServiceLoginByB2C(app, new LoginB2CParameters("", "", "", "msisdnauto", ""), this.<LoginB2CResponse>callback());
		// A new service whose error headers carry private and public ids. The error handler copies
		// them into the status's response data under privateId and publicId.
		service.validateAndSetFungusHeaderError("{\"x-session-id\":\"S2\",\"x-private-id\":\"P9\",\"x-public-id\":\"66800000000\"}");
		service.handlerServiceError("{\"resultCode\":\"40101\",\"developerMessage\":\"Invalid Key Identify\",\"userMessage\":\"\",\"moreInfo\":\"\"}");
		assertEquals("40101", answers.error);
		assertEquals("P9", answers.errorData.get("privateId"));
		assertEquals("66800000000", answers.errorData.get("publicId"));

		// A body with 20000 but no authCode is rejected with 90005.
		service.handlerSuccessed("{\"resultCode\":\"20000\",\"developerMessage\":\"ok\"}");
		assertEquals("90005", answers.error);
		try {
			// Renaming the key leaves only x-app missing. The header check throws a
			// FungusException with 90005 instead of calling back.
			service.validateAndSetFungusHeaderSuccess(B2C_HEADER.replace("\"x-app\"", "\"x-other\""));
			fail("a header without x-app was accepted");
		} catch (FungusException e) {
			assertEquals("90005", e.getFungusCode().getCode());
		}
	}

	@Test
	public void appAuthenGivesTheSessionOrRejectsAnIncompleteBody() throws Exception {
		ServiceAppAuthen service = new ServiceAppAuthen(app, new LoginB2CParameters("P1", ""), this.<LoginSession>callback());
		// Keys here come in mixed case (set-cookie, X-Session-Id), and x-private-id is P2. The
		// session reports P2, not the P1 passed to the constructor.
		service.validateAndSetFungusHeaderSuccess("{\"set-cookie\":\"a=1\",\"X-Session-Id\":\"S1\",\"x-app\":\"ptsAppKeyName=Lanveria|x|1.0\","
				+ "\"x-user-id\":\"U1\",\"x-access-token\":\"T0\",\"x-private-id\":\"P2\"}");
		JSONObject body = new JSONObject("{\"resultCode\":\"20000\",\"developerMessage\":\"ok\",\"accessToken\":\"T1\",\"expireIn\":3600,"
				+ "\"openIdFlag\":\"N\",\"ptsAppEnvironmentType\":\"iot\",\"ptsAppId\":\"7\",\"ptsListOfAPI\":[\"keepAlive|post:1|Y\"]}");
		service.handlerSuccessed(body.toString());
		LoginSession session = (LoginSession) answers.result;
		assertEquals("T1", session.getAccessToken());
		assertEquals("P2", session.getPrivateId());
		assertEquals(3600, session.getExpireIn());
		assertTrue(ApiGwData.getInstance().getAuthenticationData().isPermissionAllow("keepAlive"));

		answers.result = null;
		// JSONObject.put returns the same object, so body is changed in place and keeps each edit.
		// An expireIn of 0 is rejected with 90005.
		service.handlerSuccessed(body.put("expireIn", 0).toString());
		assertEquals("90005", answers.error);
		answers.error = null;
		// expireIn is positive again but ptsAppId is gone. The rejection is still 90005, and
		// result stays null from the reset above, so no success slipped through.
		body.put("expireIn", 60).remove("ptsAppId");
		service.handlerSuccessed(body.toString());
		assertEquals("90005", answers.error);
		assertNull(answers.result);
	}

	@Test
	public void appAuthenRejectsAHeaderWithoutOneOfItsValues() throws Exception {
		ServiceAppAuthen service = new ServiceAppAuthen(app, new LoginB2CParameters("P1", ""), this.<LoginSession>callback());
		String header = "{\"set-cookie\":\"a=1\",\"X-Session-Id\":\"S1\",\"x-app\":\"ptsAppKeyName=Lanveria|x|1.0\","
				+ "\"x-user-id\":\"U1\",\"x-access-token\":\"T0\",\"x-private-id\":\"P2\"}";
		try {
			// The trailing comma goes with the pair, so the JSON stays valid and only x-user-id is
			// missing.
			service.validateAndSetFungusHeaderSuccess(header.replace("\"x-user-id\":\"U1\",", ""));
			fail("a header without x-user-id was accepted");
		} catch (FungusException e) {
			assertEquals("90005", e.getFungusCode().getCode());
		}
		try {
			// Here x-private-id is present but empty, which is rejected the same way.
			service.validateAndSetFungusHeaderSuccess(header.replace("P2", ""));
			fail("a header with an empty x-private-id was accepted");
		} catch (FungusException e) {
			assertEquals("90005", e.getFungusCode().getCode());
		}
	}

	/** Runs one step of the online login, which the login itself takes after the hand shake. */
	private static void step(LoginByRuleProcess login, String name, Class<?>[] types, Object... args) throws Exception {
		// getDeclaredMethod finds private methods declared on LoginByRuleProcess itself, matched
		// by exact parameter types. Anything the step throws arrives wrapped in an
		// InvocationTargetException.
		Method method = LoginByRuleProcess.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		method.invoke(login, args);
	}

	@Test
	public void loginRuleWithoutADetailForTheNetworkIsReported() throws Exception {
		// The current network is WIFI, but the only detail for "new" lists 3G, so requestLogin
		// finds no detail and reports 90005.
		BasicAuthenRule rule = new BasicAuthenRule("{\"clientIp\":\"127.0.0.1\",\"currentNetwork\":\"WIFI\",\"objectClassRule\":[{\"rule\":{"
				+ "\"properties\":[],\"login\":[{\"event\":\"new\",\"detail\":["
				+ "{\"authenType\":\"msisdnauto\",\"channel\":\"app\",\"networkType\":[\"3G\"]}]}],"
				+ "\"logout\":[{\"event\":\"logout\",\"deleteprivateId\":false}]}}]}");
		LoginByRuleProcess login = new LoginByRuleProcess(app, this.<AppAuthenResponse>callback());
		step(login, "setRulePantryHandShake", new Class<?>[] { BasicAuthenRule.class }, rule);
		step(login, "requestLogin", new Class<?>[] { String.class }, "new");
		assertEquals("90005", answers.error);

		// Cleared so the next assertion can only pass on a new report from requestRetryLogin,
		// which is expected to be 40101.
		answers.error = null;
		Class<?>[] ids = { String.class, String.class, String.class, String.class };
		step(login, "requestRetryLogin", ids, "privateidmissing", "P1", "", "");
		assertEquals("40101", answers.error);
	}

	@Test
	public void keyExchangeGivesBothSidesOneKey() throws Exception {
		ServiceKeyExchange service = new ServiceKeyExchange(app, this.<KeyExchangeResponse>callback());
		// Called before getRequestData, which then holds the client's public key under publicKey.
		service.validateApiParam();
		String clientKey = new JSONObject(service.getRequestData()).getString("publicKey");

		// The test stands in for the server with a second KeyExchange on the same prime and
		// primitive values, which derives its secret from the client's key. After the handler
		// receives the server's key, the client's stored hex key must equal that secret, so both
		// sides hold one key.
		KeyExchange server = new KeyExchange();
		assertTrue(server.isInitialKeySuccessed(FungusParameter.getprimeValue(), FungusParameter.getPrimitiveValue()));
		byte[] serverSecret = server.getDHKeyExchanges(clientKey);

		service.handlerSuccessed("{\"resultCode\":\"20000\",\"developerMessage\":\"ok\",\"publicKey\":\"" + server.getPublicKey()
				+ "\",\"iv\":\"0123456789abcdef\",\"ptsAppEnvironmentType\":\"iot\"}");
		assertEquals(server.getPublicKey(), ((KeyExchangeResponse) answers.result).getPublicKey());
		assertEquals(Hex.getHexString(serverSecret), ApiGwData.getInstance().getHexApiGwKey());
		assertEquals("0123456789abcdef", ApiGwData.getInstance().getApiGwIv());

		// A publicKey of "1" is rejected with 90005.
		service.handlerSuccessed("{\"resultCode\":\"20000\",\"developerMessage\":\"ok\",\"publicKey\":\"1\","
				+ "\"iv\":\"0123456789abcdef\",\"ptsAppEnvironmentType\":\"iot\"}");
		assertEquals("90005", answers.error);
	}

	/** Opens the manual login's page. */
	private WebView openManualLogin() {
		// Idling the main looper runs the work fungusRequest posted. The page is taken as the last
		// child of the activity's content view, where the WebView is expected to have been added.
		new ServiceLoginByB2CManual(app, new LoginB2CParameters("", "", "", "msisdnmanual", ""), this.<LoginB2CResponse>callback()).fungusRequest();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = app.findViewById(android.R.id.content);
		return (WebView) content.getChildAt(content.getChildCount() - 1);
	}

	/** The page calls the given method of its script interface. */
	private static void call(WebView page, String method, String argument) throws Exception {
		// The object registered as "clientNative" is fetched through the WebView's shadow, and its
		// public one-String method is invoked as the page's script would. Idling afterwards lets
		// anything that method posted run before the assertions.
		Object script = shadowOf(page).getJavascriptInterface("clientNative");
		Method m = script.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(script, argument);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String manualLoginAnswer() throws Exception {
		// The login data is Base64-encoded into the params query of the single callBackUrl. Its
		// xApp value keeps the same trailing space as B2C_HEADER.
		String data = "{\"resultCode\":\"20000\",\"developerMessage\":\"ok\",\"authCode\":\"A1\",\"xPublicId\":\"66812345678\","
				+ "\"xPrivateId\":\"P1private\",\"xCredential\":\"C1secret\",\"xApp\":\"ptsAppKeyName=Lanveria|x|1.0 \",\"xUserId\":\"U1\","
				+ "\"xSessionId\":\"S1session\",\"setCookie\":[\"a=cookie1\",\"b=cookie2\"]}";
		return new JSONObject().put("resultCode", "20000").put("developerMessage", "ok").put("authenType", "msisdnmanual")
				.put("callBackUrl", new JSONArray().put("http://127.0.0.1/cb?params="
						+ Base64.encodeBytes(data.getBytes(StandardCharsets.UTF_8)))).toString();
	}

	@Test
	public void manualLoginKeepsItsCredentialsOutOfTheLogFile() throws Exception {
		// The SDK's log file on external storage, read after the login. It must contain a "WebView
		// URL" entry but none of the credential, session, cookie or private-id values, nor the
		// params= query.
		File log = new File(Environment.getExternalStorageDirectory(), "StartupSDK/fungus_log.txt");
		call(openManualLogin(), "onLoginSuccessed", manualLoginAnswer());
		LoginB2CResponse response = (LoginB2CResponse) answers.result;
		assertEquals("C1secret", response.getCredential());
		assertEquals("S1session", ApiGwData.getInstance().getFungusHeader().getSessionId());
		assertEquals("1.0", ApiGwData.getInstance().getApplicationVersion());
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("WebView URL"));
		for (String secret : new String[] { "C1secret", "S1session", "cookie1", "P1private", "params=" })
			assertFalse(secret, text.contains(secret));
	}

	@Test
	public void manualLoginPageThatFailsToLoadAfterItsAnswerReportsTheError() throws Exception {
		WebView page = openManualLogin();
		call(page, "onLoginSuccessed", manualLoginAnswer());
		assertEquals("C1secret", ((LoginB2CResponse) answers.result).getCredential());
		// After the success has already been reported, the client reports a load failure. Once the
		// looper idles, the same callback receives 90007.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_FAILED", "http://127.0.0.1/");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("90007", answers.error);
	}
}
