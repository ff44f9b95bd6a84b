/*
 * Presents a non-cancelable accept/deny prompt with a title and message and forwards the choice to
 * the constructor's callback. The deny label sits on the positive button and calls onClickCancel,
 * while the accept label sits on the negative button and calls onClickAccecpt, so the callback
 * methods match the labels and not the button slots.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogNotification {
	private static final String TEXT_ACCEPT = "ยอมรับ";
	private static final String TEXT_DENY = "ไม่ยอมรับ";

	private Context _context;

	private CallbackDialog _callback;
	private AlertDialog _dialog;

	public DialogNotification(final CallbackDialog callback) {
		_callback = callback;
	}

	public void showPopup(Context context, String title, String message) {
		_context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(TEXT_DENY, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});

		builder.setNegativeButton(TEXT_ACCEPT, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickAccecpt();
			}
		});

		_dialog = builder.create();
		_dialog.show();

	}
}
