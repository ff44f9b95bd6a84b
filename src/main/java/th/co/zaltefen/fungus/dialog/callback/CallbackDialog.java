package th.co.zaltefen.fungus.dialog.callback;

/**
 * The buttons of a dialog, and a failed check of its fields.
 */
public interface CallbackDialog {

	void onClickAccecpt();

	void onClickCancel();

	void onFailed();
}
