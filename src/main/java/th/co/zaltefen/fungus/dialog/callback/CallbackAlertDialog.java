package th.co.zaltefen.fungus.dialog.callback;

/**
 * The OK button of an alert.
 */
public interface CallbackAlertDialog {

	void onClick();
}
