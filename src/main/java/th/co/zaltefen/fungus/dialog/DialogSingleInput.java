/*
 * Shows a non-cancelable dialog with one numeric text field and two or three buttons, set up
 * through setters that showPopup reads when it builds the dialog, so setters called afterwards
 * affect only later dialogs. OK passes the field's text to onClickAccecpt, the right button calls
 * onClickCancel with false, and a middle button appears only when a non-empty middle label was
 * set.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import th.co.zaltefen.fungus.dialog.callback.CallbackSingleInputDialog;

public class DialogSingleInput {
	private Context _context;
	private AlertDialog _dialog;

	private CallbackSingleInputDialog _callback;

	private String txtHint = "";
	private String[] txtError = null;
	/**
	 * The default labels are OK and Cancel, and the empty middle label means no neutral button is
	 * added.
	 */
	private String txtBtnLeft = "OK";
	private String txtBtnRight = "Cancel";
	private String txtBtnMiddle = "";

	private int inputType = 0;
	private int inputMinLength = -1;
	private int inputMaxLength = 256;

	private String _txtInput = "";
	private String _txtDefault = "";

	public DialogSingleInput(final CallbackSingleInputDialog callback) {
		_callback = callback;
	}

	public void setButtonText(String txtLeft, String txtMiddle, String txtRight){
		txtBtnLeft = txtLeft;
		txtBtnMiddle = txtMiddle;
		txtBtnRight = txtRight;
	}

	public void setDefaultInputText(String text) {
		_txtDefault = text;
	}

	public void setErrorText(String... text) {
		txtError = text;
	}

	public void setHint(String text) {
		txtHint = text;
	}

	public void setInputMaxLength(int length) {
		inputMaxLength = length;
	}

	public void setInputMinLength(int length) {
		inputMinLength = length;
	}

	public void setInputType(int type) {
		inputType = type;
	}

	public void showPopup(Context context, String title, String message) {
		_context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		final EditText edtText = new EditText(_context);
		// Filters are set before the default text, so setText is cut too: with a max length of 4
		// and a default of "123456", the field opens with "1234". By default the limit is 256
		// characters.
		edtText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});

		// Input is always restricted to digits, whatever inputType was set
		edtText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		// This requests a numeric keyboard with the decimal flag, but the key listener still
		// accepts only the ten digits, so a decimal point cannot be entered.
		edtText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// An empty hint or default text leaves the field with no hint and no starting text.
		if (!txtHint.equals("")) {
			edtText.setHint(txtHint);
		}

		if (!_txtDefault.equals("")) {
			edtText.setText(_txtDefault);
		}

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(txtBtnLeft, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The typed text is also kept in _txtInput, replacing any earlier value.
				_txtInput = edtText.getText().toString();
				_callback.onClickAccecpt(_txtInput);
			}
		});

		builder.setNegativeButton(txtBtnRight, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel(false);
			}
		});

		// Passing an empty middle label to setButtonText leaves out the neutral button.
		if (!txtBtnMiddle.equals("")) {
			builder.setNeutralButton(txtBtnMiddle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This passes what is currently in the field, whether or not OK was pressed.
					_callback.onClickNeuTral(edtText.getText().toString());
				}
			});
		}

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(params);

		edtText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		layout.addView(edtText);


		builder.setView(layout);
		_dialog = builder.create();
		_dialog.show();
	}
}
