/*
 * Shows a non-cancelable two-button dialog with a title and message. The confirm press goes to
 * onClickAccecpt and the cancel press to onClickCancel on the constructor's callback.
 * setButtonText changes the labels, but only dialogs built by later showPopup calls pick them up.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogConfirmation {
	private Context _context;
	private AlertDialog _dialog;

	private CallbackDialog _callback;

	/**
	 * These are the defaults until setButtonText is called; the builder reads these fields only
	 * when showPopup runs.
	 */
	private String btnTextConfirm = "ตกลง";
	private String btnTextCancel = "ยกเลิก";

	public DialogConfirmation(final CallbackDialog callback) {
		_callback = callback;
	}

	public void setButtonText(String txtLeft, String txtRight){
		btnTextConfirm = txtLeft;
		btnTextCancel = txtRight;
	}

	public void showPopup(Context context, String title, String message) {
		_context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(btnTextConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickAccecpt();
			}
		});

		builder.setNegativeButton(btnTextCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});

		_dialog = builder.create();
		_dialog.show();

	}
}
