/*
 * Builds a non-cancelable registration form with a username field, a masked MSISDN field, and a
 * radio choice between OTP SMS and e-mail that has its own e-mail field. On accept it stores the
 * username and MSISDN in this object, then calls onClickAccecpt or, when either one is empty,
 * shows a DialogAlert whose OK leads to onFailed. The getters return what the last accept press
 * stored, or empty strings before one. Cancel calls onClickCancel directly.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogRegister {
	private Context _context;

	private CallbackDialog _callback;
	private AlertDialog _dialog;

	private String _username = "";
	private String _msisdn = "";

	public DialogRegister(final CallbackDialog callback) {
		_callback = callback;
	}

	/**
	 * This reads _context, so it must run after showPopup has set it. It adds one RadioGroup that
	 * holds two buttons followed by the e-mail field, and the field and the group share one params
	 * object with margins 20, 0, 5, 0.
	 */
	private void createRadioButton(LinearLayout layout) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final EditText inputEmail = new EditText(_context);
		inputEmail.setHint("E-mail");

		params.setMargins(20, 0, 5, 0);
		inputEmail.setLayoutParams(params);
		inputEmail.setPadding(10, 10, 10, 10);

		String[] options = {"OTP SMS", "E-Mail"};
		final RadioButton[] radioButtons = new RadioButton[options.length];

		RadioGroup group = new RadioGroup(_context);
		group.setOrientation(LinearLayout.VERTICAL);

		for(int i=0; i < options.length; i++) {
			// Each button is added to the group before its id is used, because the group gives ids
			// to children that lack one, and both the listener and the check call compare those
			// ids.
			radioButtons[i] = new RadioButton(_context);
			group.addView(radioButtons[i]);
			radioButtons[i].setText(options[i]);
		}

		// The listener is attached before the initial check so that check fires it: with the first
		// option selected, checkedId differs from the second button's id and the e-mail field
		// starts disabled, while picking E-Mail enables it.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				inputEmail.setEnabled(checkedId == radioButtons[1].getId());
			}
		});
		group.check(radioButtons[0].getId());

		group.addView(inputEmail);
		group.setLayoutParams(params);

		layout.addView(group);
	}

	public String getMsisdn() {
		return _msisdn;
	}

	public String getUsername() {
		return _username;
	}

	public void showPopup(Context context, String title, String message) {
		_context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		final EditText inputUserName = new EditText(_context);
		final EditText inputMsisdn = new EditText(_context);

		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_username = inputUserName.getText().toString();
				_msisdn = inputMsisdn.getText().toString();

				// The username is checked untrimmed and the MSISDN trimmed: a username of " "
				// passes, while an MSISDN of only spaces fails and shows the alert.
				if(_username.length() > 0 && !_username.equals("")
						&& _msisdn.trim().length() > 0 && !_msisdn.equals("")) {

					_callback.onClickAccecpt();
				} else {
					new DialogAlert(new CallbackAlertDialog() {
						@Override
						public void onClick() {
							_callback.onFailed();
						}
					}).showPopup(_context, "Login Error", "");
					Log.e("Fungus Warning", "");
				}
			}
		});
		builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});

		inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
		inputMsisdn.setHint("เบอร์โทรศัพท์ (MSISDN)");

		// The MSISDN field masks its text the same way a password field does.
		inputMsisdn.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(params);

		// A second params object with margins 5, 0, 5, 0 is shared by both input fields, and the
		// first one stays on the outer layout.
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		inputUserName.setLayoutParams(params);
		inputUserName.setPadding(10, 10, 10, 10);
		layout.addView(inputUserName);

		inputMsisdn.setLayoutParams(params);
		inputMsisdn.setPadding(10, 10, 10, 10);
		layout.addView(inputMsisdn);

		// The radio group goes below the two fields in the vertical layout.
		createRadioButton(layout);

		builder.setView(layout);
		_dialog = builder.create();
		_dialog.show();

		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputMsisdn.getWindowToken(), 0);
	}
}
