/*
 * Implemented by whoever wants to hear that a confirm dialog was accepted, receiving that dialog
 * fragment's tag.
 */
package cx.ath.dish.mw;

public interface ConfirmCallback {
	public void onDialogConfirmed(String tag);
}
