/*
 * Drives the SDK's dialogs inside a Robolectric activity. Each test opens a dialog, takes it as
 * the latest AlertDialog, types into EditText fields found by walking that dialog's own view tree,
 * and presses buttons. The calls list records which CallbackDialog or CallbackSingleInputDialog
 * method ran. A press idles the main looper, so work the click posted, such as a follow-up error
 * dialog, has run before the next assertion. The last test checks that FungusUtilities.loadWebview
 * loads an address as a URL and markup as page data.
 */
package th.co.zaltefen.fungus.dialog;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackSingleInputDialog;
import th.co.zaltefen.fungus.utils.FungusUtilities;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	private Activity app;
	/**
	 * JUnit makes a new instance for each test method, so every test starts with this log empty;
	 * the credential test also clears it for each dialog.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final CallbackDialog callback = new CallbackDialog() {
		@Override
		public void onClickAccecpt() {
			calls.add("accept");
		}

		@Override
		public void onClickCancel() {
			calls.add("cancel");
		}

		@Override
		public void onFailed() {
			calls.add("failed");
		}
	};

	@Before
	public void setUp() {
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static AlertDialog shown() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Without idling the looper, a dialog opened in answer to the click would not yet be the
	 * latest, and shown would return the old one.
	 */
	private static void press(int button) {
		shown().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views of the latest dialog's own layout, depth first, of the given type. */
	private static <T extends View> List<T> views(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(shadowOf(shown()).getView(), type, found);
		return found;
	}

	/**
	 * A parent comes before its children, so list indexes follow layout order; the credential,
	 * register and single-input tests pick fields by these indexes.
	 */
	private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, found);
	}

	private static void type(String... texts) {
		List<EditText> fields = views(EditText.class);
		// Fields are filled by position: more texts than fields throws IndexOutOfBoundsException,
		// and fewer leave the later fields untouched.
		for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
	}

	@Test
	public void messageDialogsCallTheCallbackOfEachButton() {
		new DialogAlert(() -> calls.add("ok")).showPopup(app, "Title", "Message");
		assertEquals("Message", shadowOf(shown()).getMessage().toString());
		press(BUTTON_POSITIVE);
		// A DialogAlert with a null callback must still close on its button without throwing, and
		// it adds nothing to calls.
		new DialogAlert(null).showPopup(app, "Title", "Message");
		press(BUTTON_POSITIVE);

		DialogConfirmation confirmation = new DialogConfirmation(callback);
		confirmation.setButtonText("Yes", "No");
		confirmation.showPopup(app, "Title", "Message");
		assertEquals("Yes", shown().getButton(BUTTON_POSITIVE).getText().toString());
		press(BUTTON_POSITIVE);
		confirmation.showPopup(app, "Title", "Message");
		press(BUTTON_NEGATIVE);

		// The notification's positive button is its deny choice.
		new DialogNotification(callback).showPopup(app, "Title", "Message");
		press(BUTTON_POSITIVE);
		new DialogNotification(callback).showPopup(app, "Title", "Message");
		press(BUTTON_NEGATIVE);

		// Trace: the alert adds ok, the confirmation's positive and negative buttons add accept
		// then cancel, and the notification's add cancel then accept.
		assertEquals(Arrays.asList("ok", "accept", "cancel", "cancel", "accept"), calls);
	}

	private interface Show {
		void show();
	}

	@Test
	public void credentialDialogsAcceptFilledFieldsAndFailABlankOne() {
		Show[] dialogs = { () -> new DialogLogin(callback).showPopup(app, "Login", ""),
				() -> new DialogRegister(callback).showPopup(app, "Register", ""),
				() -> new DialogForgotPassword(callback).showPopup(app, "Forgot", ""),
				() -> new DialogUserAuthen(callback).showPopup(app, "Login", "") };
		// Register accepts on its positive button, the others on their negative one.
		int[] accept = { BUTTON_NEGATIVE, BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEGATIVE };
		// Each row holds one dialog's fields in layout order, so forgot password has three. The
		// last entry of a row is the one blanked later.
		String[][] filled = { { "user", "secret" }, { "user", "0812345678" }, { "user", "old", "new" }, { "user", "secret" } };
		for (int d = 0; d < dialogs.length; d++) {
			calls.clear();
			dialogs[d].show();
			type(filled[d]);
			press(accept[d]);

			dialogs[d].show();
			String[] blank = filled[d].clone();
			// Whitespace alone must count as blank: the dialog then reports failed and opens a
			// Login Error alert, which its positive button closes.
			blank[blank.length - 1] = "  ";
			type(blank);
			press(accept[d]);
			assertEquals("Login Error", shadowOf(shown()).getTitle().toString());
			press(BUTTON_POSITIVE);

			dialogs[d].show();
			// The button opposite the accepting one cancels, which makes every pass log accept,
			// failed, cancel in that order.
			press(accept[d] == BUTTON_POSITIVE ? BUTTON_NEGATIVE : BUTTON_POSITIVE);
			assertEquals("dialog " + d, Arrays.asList("accept", "failed", "cancel"), calls);
		}
	}

	@Test
	public void userAuthenLinksOpenRegisterWhoseEmailFieldFollowsTheChoice() {
		new DialogUserAuthen(callback).showPopup(app, "Login", "");
		List<TextView> texts = views(TextView.class);
		// The last two TextViews of the login layout act as links. The list still holds the login
		// dialog's views, so the second click works even though Forgot Password is now showing.
		texts.get(texts.size() - 1).performClick();
		assertEquals("Forgot Password", shadowOf(shown()).getTitle().toString());
		texts.get(texts.size() - 2).performClick();
		assertEquals("Register", shadowOf(shown()).getTitle().toString());

		// The register dialog's third EditText is the email field: it is disabled until the second
		// radio button is chosen, and the first disables it again.
		EditText email = views(EditText.class).get(2);
		assertFalse(email.isEnabled());
		views(RadioButton.class).get(1).performClick();
		assertTrue(email.isEnabled());
		views(RadioButton.class).get(0).performClick();
		assertFalse(email.isEnabled());
	}

	@Test
	public void singleInputButtonsReportTheTextInTheField() {
		DialogSingleInput input = new DialogSingleInput(new CallbackSingleInputDialog() {
			@Override
			public void onClickAccecpt(String text) {
				calls.add("accept " + text);
			}

			@Override
			public void onClickCancel(boolean isCancel) {
				calls.add("cancel " + isCancel);
			}

			@Override
			public void onClickNeuTral(String text) {
				calls.add("neutral " + text);
			}
		});
		input.setButtonText("OK", "Resend", "Cancel");
		// Trace: the default fills the field with 12. Max length 4 cuts the typed 123456 to 1234.
		// A neutral press on a fresh show reports 12 again, and the negative button reports
		// isCancel as false.
		input.setDefaultInputText("12");
		input.setInputMaxLength(4);
		input.showPopup(app, "OTP", "Enter the code");
		assertEquals("12", views(EditText.class).get(0).getText().toString());
		type("56");
		press(BUTTON_NEUTRAL);
		type("123456");
		press(BUTTON_POSITIVE);
		input.showPopup(app, "OTP", "Enter the code");
		press(BUTTON_NEUTRAL);
		input.showPopup(app, "OTP", "Enter the code");
		press(BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("neutral 56", "accept 1234", "neutral 12", "cancel false"), calls);
	}

	@Test
	public void webviewLoadsAnAddressAndShowsAPage() {
		WebView web = new WebView(app);
		FungusUtilities.loadWebview(app, web, "https://127.0.0.1/terms");
		assertEquals("https://127.0.0.1/terms", shadowOf(web).getLastLoadedUrl());
		// Text that is not an address ends up as loaded data rather than a URL, which the shadow
		// records separately.
		FungusUtilities.loadWebview(app, web, "<p>Terms</p>");
		assertEquals("<p>Terms</p>", shadowOf(web).getLastLoadData().data);
	}
}
