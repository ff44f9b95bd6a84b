/*
 * Tests the package purchase service: it checks the private id against the one in ApiGwData,
 * requires its fields, builds a body whose userIdType follows the public id, and passes on only
 * responses with a non-empty session id. setUp stores private id P1 in the singleton, and tearDown
 * clears the session again. One shared callback overwrites outcome with "ok", the result code and
 * the developer message on success, or with the error code.
 */
package th.co.zaltefen.fungus.api.purchase.service;

import static org.junit.Assert.assertEquals;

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
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageParameters;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;
import th.co.zaltefen.fungus.data.ApiGwData;

@RunWith(RobolectricTestRunner.class)
public class ServicePurchasePackageTest {

	private Activity app;
	/** What the last callback got: the result code of a success, or the error code. */
	private String outcome;

	private final ICallbackService<PurchasePackageResponse> callback = new ICallbackService<PurchasePackageResponse>() {
		@Override
		public void callbackServiceSuccessed(PurchasePackageResponse result) {
			outcome = "ok " + result.getResultCode() + " " + result.getDeveloperMessage();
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
		ApiGwData.getInstance().setPrivateId("P1");
	}

	@After
	public void tearDown() {
		ApiGwData.getInstance().clearSession();
	}

	/**
	 * Token and callback URL are fixed; only the private id and the package name vary.
	 */
	private ServicePurchasePackage service(String privateId, String packageName) {
		return new ServicePurchasePackage(app, new PurchasePackageParameters("token", privateId, packageName, "http://cb"), callback);
	}

	@Test
	public void purchaseChecksThePrivateIdAndFieldsAndPassesAFullResponse() {
		// P2 differs from the stored P1 and gives 90004. An empty package name with the right id
		// gives 90003 instead.
		service("P2", "gold").fungusRequest();
		assertEquals("90004", outcome);
		service("P1", "").fungusRequest();
		assertEquals("90003", outcome);

		// The success callback receives the body's resultCode 20000 and developerMessage "ok".
		service("P1", "gold").handlerSuccessed("{\"resultCode\":\"20000\",\"sessionId\":\"S\",\"developerMessage\":\"ok\"}");
		assertEquals("ok 20000 ok", outcome);
	}

	@Test
	public void requestTypesTheUserIdByItsPrefix() throws Exception {
		// The public id is read from ApiGwData and echoed in userIdData and publicId. 66812345678
		// is expected to give type "0", 88123 type "3", and 12345 type "2".
		String[][] cases = { { "66812345678", "0" }, { "88123", "3" }, { "12345", "2" } };
		for (String[] c : cases) {
			ApiGwData.getInstance().setPublicIdFromApiGw(c[0]);
			JSONObject body = new JSONObject(service("P1", "gold").getRequestData());
			assertEquals(c[0], body.getJSONObject("user").getString("userIdData"));
			assertEquals(c[0], c[1], body.getJSONObject("user").getString("userIdType"));
			assertEquals(c[0], body.getString("publicId"));
			assertEquals("gold", body.getString("packageName"));
		}
	}

	@Test
	public void incompleteOrUnreadableResponsesEndInSystemError() {
		ServicePurchasePackage s = service("P1", "gold");
		// The emulator's canned body has no session id.
		s.fungusRequest();
		assertEquals("90005", outcome);
		// Reset each time so every check sees a new callback. An empty sessionId and a body that
		// is not JSON both end as 90005.
		outcome = null;
		s.handlerSuccessed("{\"resultCode\":\"20000\",\"sessionId\":\"\"}");
		assertEquals("90005", outcome);
		outcome = null;
		s.handlerSuccessed("not json");
		assertEquals("90005", outcome);
	}
}
