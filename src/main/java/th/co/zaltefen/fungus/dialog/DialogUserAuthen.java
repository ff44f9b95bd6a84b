/*
 * Shows a non-cancelable login dialog with username and password fields and Register and Forgot
 * Password links, and reports the outcome through the CallbackDialog given to the constructor.
 * showPopup builds every view in code and stores the context for the two link dialogs. It wires
 * two buttons: one reports cancel, and the other copies both fields into this object, then either
 * reports accept or shows an error alert whose dismissal reports failure. Callers read getUsername
 * and getPassword after the accept callback, because the fields stay empty until that button is
 * pressed.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogUserAuthen {

	/**
	 * Overwritten from the input fields on every press of the validating button, even when
	 * validation then fails.
	 */
	private String _username = "";
	private String _password = "";

	/**
	 * The context of this instance's most recent showPopup call; the register and forgot-password
	 * dialogs open on it.
	 */
	private Context _context;
	private AlertDialog _loginDialog;

	private CallbackDialog _callback;

	public DialogUserAuthen(CallbackDialog callback) {
		_callback = callback;
	}

	/**
	 * The callbacks here are empty, so whatever happens in the forgot-password dialog never
	 * reaches this class's _callback.
	 */
	private void showForgotPasswordDialog() {
		DialogForgotPassword dialog = new DialogForgotPassword(new CallbackDialog() {

			@Override
			public void onFailed() {
			}

			@Override
			public void onClickCancel() {
			}

			@Override
			public void onClickAccecpt() {
			}
		});
		dialog.showPopup(_context, "Forgot Password", "");
	}

	/**
	 * As with forgot password, the register dialog's outcome is dropped by these empty callbacks.
	 */
	private void showRegisterDialog() {
		DialogRegister dialog = new DialogRegister(new CallbackDialog() {

			@Override
			public void onFailed() {
			}

			@Override
			public void onClickCancel() {
			}

			@Override
			public void onClickAccecpt() {
			}
		});
		dialog.showPopup(_context, "Register", "");
	}


	public String getPassword() {
		return this._password;
	}
	
	public String getUsername() {
		return this._username;
	}

	/**
	 * Each call builds a fresh dialog and overwrites _context and _loginDialog, so the link
	 * dialogs open on the context of the latest call.
	 */
	public void showPopup(Context context, String title, String msgText) {

		_context = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);

		final EditText inputUserName = new EditText(_context);
		final EditText inputPassword = new EditText(_context);

		builder.setTitle(title);
		// Back presses and outside taps do not close it, so the two buttons are the only way out.
		builder.setCancelable(false);

		// The positive button reports cancel without reading either field.
		builder.setPositiveButton("\u0E22\u0E01\u0E40\u0E25\u0E34\u0E01", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});
		// The negative button is the one that reads and checks the input.
		builder.setNegativeButton("\u0E15\u0E01\u0E25\u0E07", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				_username = inputUserName.getText().toString();
				_password = inputPassword.getText().toString();

				// The username only needs one character, but the password is trimmed first:
				// username " " with password "ab" passes, while any username with password "   "
				// goes to the error alert.
				if (_username.length() > 0 && !_username.equals("") && _password.trim().length() > 0 && !_password.equals("")) {
					_callback.onClickAccecpt();
				} else {
					// message invalid return callback
					DialogAlert alert = new DialogAlert(new CallbackAlertDialog() {

						@Override
						public void onClick() {
							// Failure is reported only once the user dismisses the alert, not at
							// the moment validation fails.
							_callback.onFailed();
						}
					});
					alert.showPopup(_context, "Login Error", "");
					Log.e("Fungus Warning", "");
				}
			}
		});

		inputUserName.setHint("\u0E0A\u0E37\u0E48\u0E2D\u0E1C\u0E39\u0E49\u0E43\u0E0A\u0E49\u0E07\u0E32\u0E19 (Username)");
		inputPassword.setHint("\u0E23\u0E2B\u0E31\u0E2A\u0E1C\u0E48\u0E32\u0E19 (Password)");
		// Masks the typed characters on screen while getText still returns the real text.
		inputPassword.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(10, 10, 10, 10);

		layout.setLayoutParams(params);

		ViewGroup.LayoutParams layoutEditText = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		inputUserName.setLayoutParams(layoutEditText);
		inputUserName.setPadding(10, 10, 10, 10);
		layout.addView(inputUserName);

		inputPassword.setLayoutParams(layoutEditText);
		inputPassword.setPadding(10, 10, 10, 10);
		layout.addView(inputPassword);

		TextView textRegister = new TextView(_context);
		// This changes the params instance already set on the layout, and both link TextViews
		// below reuse that same instance.
		params.setMargins(5, 0, 5, 10);
		textRegister.setLayoutParams(params);
		textRegister.setTextSize(20.0f);
		textRegister.setText(Html.fromHtml("<u>Register</u>"));
		layout.addView(textRegister);
		textRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRegisterDialog();
			}
		});

		TextView textForgotPassword = new TextView(_context);
		textForgotPassword.setLayoutParams(params);
		textForgotPassword.setTextSize(20.0f);
		textForgotPassword.setText(Html.fromHtml("<u>Forgot Password</u>"));
		layout.addView(textForgotPassword);
		textForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showForgotPasswordDialog();
			}
		});

		builder.setView(layout);

		_loginDialog = builder.create();
		_loginDialog.show();

		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputPassword.getWindowToken(), 0);
	}
}
