/*
 * Tests the one-time password confirmation service: its field checks, how gateway result codes map
 * to SDK error codes, the shape of its request body, and the static OTP delay flag. One shared
 * callback overwrites a single outcome string, either "ok" plus the transaction id or the error
 * code, so each assertion reads the most recent call. The SDK is initialised before each test and
 * the ApiGwData session is cleared after it.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpParameters;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.exception.FungusException;

@RunWith(RobolectricTestRunner.class)
public class ServiceConfirmOneTimePwTest {

	private Activity app;
	/** What the last callback got: the transaction id of a success, or the error code. */
	private String outcome;

	private final ICallbackService<ConfirmOtpResponse> callback = new ICallbackService<ConfirmOtpResponse>() {
		@Override
		public void callbackServiceSuccessed(ConfirmOtpResponse result) {
			outcome = "ok " + result.getTransactionId();
		}

		@Override
		public void callbackServiceError(ResponseStatus status) {
			outcome = status.getResultCode();
		}
	};

	@Before
	public void setUp() throws Exception {
		app = Robolectric.buildActivity(Activity.class).setup().get();
		ClientAuthenService.initialApplication(app);
	}

	@After
	public void tearDown() {
		ApiGwData.getInstance().clearSession();
	}

	/**
	 * Token and password are fixed ("1234"); only the number and the transaction id vary.
	 */
	private ServiceConfirmOneTimePw service(String msisdn, String transactionId) {
		return new ServiceConfirmOneTimePw(app, new ConfirmOtpParameters("token", msisdn, "1234", transactionId), callback);
	}

	@Test
	public void confirmOtpRejectsAMissingFieldAndPassesAConfirmedTransaction() {
		// An empty transaction id fails at fungusRequest with 90003, before any reply is handled.
		service("0812345678", "").fungusRequest();
		assertEquals("90003", outcome);

		// A success needs resultCode "000" together with transactionID, spelled with a capital ID.
		service("0812345678", "T1").handlerSuccessed("{\"resultCode\":\"000\",\"message\":\"ok\",\"transactionID\":\"T1\"}");
		assertEquals("ok T1", outcome);
	}

	@Test
	public void gatewayCodesMapToSdkErrors() {
		ServiceConfirmOneTimePw s = service("0812345678", "T1");
		// One service is reused; codes 006, 007, 008 and 034 in a success body each end as 90004,
		// and the loop labels any failure with its code.
		for (String code : new String[] { "006", "007", "008", "034" }) {
			s.handlerSuccessed("{\"resultCode\":\"" + code + "\",\"message\":\"m\"}");
			assertEquals(code, "90004", outcome);
		}
		// The error handler maps 034 to 90004 as well. An unlisted code such as 099, and a body
		// that is not JSON at all, both give 90005 instead of an exception.
		s.handlerServiceError("{\"resultCode\":\"034\",\"message\":\"m\"}");
		assertEquals("90004", outcome);
		s.handlerServiceError("{\"resultCode\":\"099\",\"message\":\"m\"}");
		assertEquals("90005", outcome);
		// "000" alone is no success: the transaction id must come with it.
		s.handlerSuccessed("{\"resultCode\":\"000\",\"message\":\"ok\"}");
		assertEquals("90005", outcome);
		s.handlerServiceError("not json");
		assertEquals("90005", outcome);
	}

	@Test
	public void requestCarriesTheInternationalMsisdnAndTheDefaultService() throws Exception {
		// The local number 0812345678 is sent as 66812345678, with its leading 0 replaced by 66,
		// while a number already starting with 66 is sent unchanged.
		JSONObject body = new JSONObject(service("0812345678", "T1").getRequestData());
		assertEquals("66812345678", body.getString("msisdn"));
		assertEquals("T1", body.getString("transactionID"));
		assertEquals("1234", body.getString("oneTimePassword"));
		assertEquals("apiGWB2CService", body.getString("service"));
		assertEquals("66812345678", new JSONObject(service("66812345678", "T1").getRequestData()).getString("msisdn"));
		// 812345678 (neither 0 nor 66 in front) and a bare "6" make getRequestData throw a
		// FungusException carrying 90004.
		for (String bad : new String[] { "812345678", "6" }) {
			try {
				service(bad, "T1").getRequestData();
				fail(bad);
			} catch (FungusException e) {
				assertEquals("90004", e.getFungusCode().getCode());
			}
		}
	}

	@Test
	public void otpDelayHoldsAfterItIsSetUntilCleared() {
		// The delay flag is static, so the test ends by clearing it and leaves no delay for later
		// tests.
		SendOtpParameters.setDelayTime();
		assertTrue(SendOtpParameters.isDelayTime());
		SendOtpParameters.clearDelayTime();
		assertFalse(SendOtpParameters.isDelayTime());
	}
}
