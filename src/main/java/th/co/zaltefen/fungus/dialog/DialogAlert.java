/*
 * Shows a single-button, non-cancelable Android alert with a title and message, and reports the
 * button press through the callback given at construction. One instance can be reused, because
 * each showPopup call builds and shows a fresh dialog.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;

public class DialogAlert {
	private static final String TEXT_OK = "OK";

	/**
	 * Each showPopup call replaces it.
	 */
	private Context context;
	private AlertDialog alertDialog;

	private CallbackAlertDialog _callback;

	public DialogAlert(final CallbackAlertDialog callback) {
		_callback = callback;
	}

	public void showPopup(Context context, String title, String message) {
		this.context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(TEXT_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null callback is allowed: the OK button then just closes the dialog without
				// notifying anyone.
				if(_callback != null) _callback.onClick();
			}
		});

		alertDialog = builder.create();
		alertDialog.show();

	}
}
