/*
 * Forwards the positive-button click of a ConfirmDialogFragment to that fragment's callback,
 * passing the fragment's tag, and does nothing when no callback was found on attach.
 */
package cx.ath.dish.mw;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private ConfirmDialogFragment dialog;

	ConfirmClickListener(ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (this.dialog.callback != null)
			this.dialog.callback.onDialogConfirmed(this.dialog.getTag());
	}
}
