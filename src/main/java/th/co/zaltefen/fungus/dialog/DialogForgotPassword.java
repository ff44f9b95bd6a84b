/*
 * Collects a username, current password and new password in a non-cancelable dialog, then either
 * reports acceptance or shows an error alert. The accept press copies all three fields into this
 * object before validating, so the getters return the last submitted values even when validation
 * fails; before any submission they return empty strings. A failed submission opens a DialogAlert
 * whose OK button leads to the callback's onFailed. Cancel calls onClickCancel without reading the
 * fields.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogForgotPassword {
	/**
	 * Each showPopup call replaces it.
	 */
	private Context _context;

	private CallbackDialog _callback;
	private AlertDialog _dialog;

	private String _username = "";
	private String _password = "";
	private String _newPassword = "";

	public DialogForgotPassword(final CallbackDialog callback) {
		_callback = callback;
	}

	public String getNewPassword() {
		return _newPassword;
	}

	public String getPassword() {
		return _password;
	}

	public String getUsername() {
		return _username;
	}

	public void showPopup(Context context, String title, String message) {
		_context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		final EditText inputUserName = new EditText(_context);
		final EditText inputPassword = new EditText(_context);
		final EditText inputNewPassword = new EditText(_context);

		builder.setTitle(title);
		builder.setCancelable(false);
		// The positive slot carries the cancel action and the negative slot the accept action;
		// swapping them changes which callback each on-screen button position triggers.
		builder.setPositiveButton("ยกเลิก", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});

		builder.setNegativeButton("ตกลง", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_username = inputUserName.getText().toString();
				_password = inputPassword.getText().toString();
				_newPassword = inputNewPassword.getText().toString();

				// The username is checked untrimmed but both passwords are trimmed: a username of
				// " " passes, while a password of "   " fails and leads to the error alert.
				if(_username.length() > 0 && !_username.equals("")
						&& _password.trim().length() > 0 && !_password.equals("")
						&& _newPassword.trim().length() > 0 && !_newPassword.equals("")
						) {
					_callback.onClickAccecpt();
				}else {
					// The input dialog has already closed on the button press, so after onFailed
					// the caller has to call showPopup again to let the user retry.
					new DialogAlert(new CallbackAlertDialog() {
						@Override
						public void onClick() {
							_callback.onFailed();
						}
					}).showPopup(_context,"Login Error", "");
					Log.e("Fungus Warning","");
				}
			}
		});

		inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
		inputPassword.setHint("รหัสผ่าน (Password)");
		inputNewPassword.setHint("รหัสผ่าน ใหม่ (New Password)");

		// Both password fields mask their text, while the username stays plain.
		inputPassword.setTransformationMethod(new PasswordTransformationMethod());
		inputNewPassword.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(params);

		inputUserName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputUserName.setPadding(10,10,10,10);

		inputPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputPassword.setPadding(10, 10, 10, 10);

		inputNewPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputNewPassword.setPadding(10, 10, 10, 10);

		layout.addView(inputUserName);
		layout.addView(inputPassword);
		layout.addView(inputNewPassword);

		builder.setView(layout);
		_dialog = builder.create();
		_dialog.show();

		// This runs after show(), so it is made once the dialog's window exists; it asks the input
		// method to hide the soft keyboard for the password field's window.
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputPassword.getWindowToken(), 0);
	}
}
