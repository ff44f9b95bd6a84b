package th.co.zaltefen.fungus.dialog.callback;

/**
 * The buttons of a single input dialog, with the text typed.
 */
public interface CallbackSingleInputDialog {

	void onClickAccecpt(String input);

	void onClickCancel(boolean isCancel);

	void onClickNeuTral(String input);
}
