/*
 * Runs APIGWConnection.requestServer and ConnectionHandler against a local JDK HTTP server and
 * checks what reaches the server and what reaches the caller. The server records method, x-app
 * header and body, then replies with the status and bytes held in the test fields and two
 * Set-Cookie headers. Callbacks arrive on the main looper, so each wait loop sleeps and then idles
 * that looper until an answer, an error or ten seconds pass.
 */
package th.co.zaltefen.fungus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.zaltefen.fungus.connection.ConnectionHandler;
import th.co.zaltefen.fungus.connection.callback.CallbackConnection;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.security.Encryption;
import th.co.zaltefen.security.Hashing;

@RunWith(RobolectricTestRunner.class)
public class APIGWConnectionTest {

	/**
	 * Fresh per test, started in setUp and stopped in tearDown.
	 */
	private HttpServer server;
	private String url;
	/** What the server last received: method, header x-app and body. */
	private volatile String received;
	/**
	 * volatile because the test thread writes the reply and the server's thread reads it.
	 */
	private volatile byte[] reply = new byte[0];
	private volatile int replyStatus = 200;

	/** What the callback got: result, header JSON and status, or the error code. */
	private String result, header, error;
	private int status;

	private final CallbackConnection callback = new CallbackConnection() {
		@Override
		public void onFungusError(ResponseStatus e) {
			// Only the result code is kept, e.g. "90007" for a refused connection.
			error = e.getResultCode();
		}

		@Override
		public void onServiceError(String errorResult, String h) {
			error = "service error";
		}

		@Override
		public void onServiceSuccessed(String r, String h, int s) {
			result = r;
			header = h;
			status = s;
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, read back afterwards for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A missing x-app header reads as the text "null" in this string.
			received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("x-app") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Two headers of one name let the tests check that their values are joined into one.
			exchange.getResponseHeaders().add("Set-Cookie", "a=1");
			exchange.getResponseHeaders().add("Set-Cookie", "b=2");
			// A zero-length reply makes the JDK server send the body chunked.
			exchange.sendResponseHeaders(replyStatus, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// The context "/" takes every path, so "/api" reaches the same handler.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Polls at most 100 times at 100 ms, idling the main looper each time so posted callbacks run;
	 * it returns as soon as a result or an error is set.
	 */
	private void request(String method, byte[] body, String format, boolean secure) throws Exception {
		result = header = error = null;
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-app", "lanveria");
		APIGWConnection.requestServer(url, headers, body, format, method, secure, false, callback);
		for (int i = 0; i < 100 && result == null && error == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postSendsBase64AndDecryptsTheAnswer() throws Exception {
		byte[] secret = "secret".getBytes(StandardCharsets.UTF_8);
		byte[] iv = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		// The client's key and IV come from this secret and IV.
		FungusSecurity.createFungusKeyAES(secret, iv);
		String answer = "{\"resultCode\":\"20000\"}";
		// The reply is built with the first 32 bytes of the secret's SHA-512 hash as key,
		// encrypted and Base64-encoded, so the test passes only if the connection decrypts with
		// that same key.
		byte[] serverKey = Arrays.copyOfRange(Hashing.getMessageSHA512(secret), 0, 32);
		reply = Base64.getEncoder().encode(Encryption.getEncryptString(answer.getBytes(StandardCharsets.UTF_8), serverKey, iv));

		request("post", "hello".getBytes(StandardCharsets.UTF_8), "base64", true);
		// The lower-case method goes out as "POST", and the body "hello" as its Base64 text
		// "aGVsbG8=".
		assertEquals("POST lanveria aGVsbG8=", received);
		assertEquals(answer, result);
		assertEquals(200, status);
		// The header JSON holds both Set-Cookie values joined by ";".
		assertEquals("a=1;b=2", new JSONObject(header).getString("Set-Cookie"));
	}

	@Test
	public void getAndDeleteCarryPlainTextAndTheStatus() throws Exception {
		reply = "{\"resultCode\":\"40401\"}".getBytes(StandardCharsets.UTF_8);
		replyStatus = 404;
		// A 404 is handed to the success callback with its body and status, not as an error.
		request("get", new byte[0], "text", false);
		// The body is empty, so the string ends with the space before it.
		assertEquals("GET lanveria ", received);
		assertEquals("{\"resultCode\":\"40401\"}", result);
		assertEquals(404, status);
		assertEquals("a=1;b=2", new JSONObject(header).getString("Set-Cookie"));

		replyStatus = 200;
		reply = "done".getBytes(StandardCharsets.UTF_8);
		request("delete", "bye".getBytes(StandardCharsets.UTF_8), "text", false);
		assertEquals("DELETE lanveria bye", received);
		assertEquals("done", result);
		assertEquals(200, status);
		// The JDK server spells the name "Set-cookie".
		assertTrue(new JSONObject(header).has("Set-cookie"));
	}

	/** A handler whose successful answers fill answer in turn. */
	private static ConnectionHandler handler(final String[] answer) {
		return new ConnectionHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The first successful answer fills slot 0 and every later one slot 1.
				if (msg.what == ConnectionHandler.DID_SUCCEED) answer[answer[0] == null ? 0 : 1] = (String) msg.obj;
			}
		}, false);
	}

	/** Waits for answer[index] to come. */
	private static void await(String[] answer, int index) throws InterruptedException {
		// Same polling as request: at most ten seconds, idling the main looper so the handler
		// runs.
		for (int i = 0; i < 100 && answer[index] == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aReusedHandlerAnswersWithItsOwnRequestOnly() throws Exception {
		String[] answer = new String[2];
		ConnectionHandler connection = handler(answer);
		reply = "missing".getBytes(StandardCharsets.UTF_8);
		replyStatus = 404;
		// The GET's 404 and headers go into the first answer as STATUS and HEADER.
		connection.get(url);
		await(answer, 0);
		assertEquals(404, new JSONObject(answer[0]).getInt("STATUS"));

		replyStatus = 200;
		connection.put(url, "x");
		await(answer, 1);
		// ConnectionHandler sends no x-app header, hence "null".
		assertEquals("PUT null x", received);
		JSONObject put = new JSONObject(answer[1]);
		// The server still returns the GET's reply body, now with status 200.
		assertEquals("missing", put.getString("RESULT"));
		// The PUT reads no status or headers, so the GET's 404 and headers must not show.
		assertFalse(put.has("STATUS"));
		assertFalse(put.has("HEADER"));
	}

	@Test
	public void aDeleteWithoutABodyIsSentAsDelete() throws Exception {
		String[] answer = new String[2];
		// A delete with no body, to check that the method stays DELETE.
		handler(answer).delete(url);
		await(answer, 0);
		assertEquals("DELETE null ", received);
		// The default reply status of 200 shows up as STATUS.
		assertEquals(200, new JSONObject(answer[0]).getInt("STATUS"));
	}

	@Test
	public void refusedConnectionIsAConnectionError() throws Exception {
		// With the server gone the connection is refused, which comes back through onFungusError.
		server.stop(0);
		request("post", new byte[0], "text", false);
		assertEquals("90007", error);
	}

	@Test
	public void internalEnvironmentUsesTheIotGatewayForTheApiAsForAuthentication() {
		// The "internal" environment must give the same authentication and API URLs as "iot".
		assertEquals(FungusUrl.getAuthenUrl("iot"), FungusUrl.getAuthenUrl("internal"));
		assertEquals(FungusUrl.getApiUrl("iot"), FungusUrl.getApiUrl("internal"));
	}
}
