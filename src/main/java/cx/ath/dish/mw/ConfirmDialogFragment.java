/*
 * Shows an alert dialog whose title, message and positive-button label come from the arguments
 * bundle under the keys title, message and ok. On attach it picks its callback, preferring the
 * target fragment over the host activity, and its click listener reports the confirmation to that
 * callback with the fragment's tag.
 */
package cx.ath.dish.mw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ConfirmDialogFragment extends DialogFragment {

	Bundle args = null;
	ConfirmCallback callback = null;
	private DialogInterface.OnClickListener clickListener = new ConfirmClickListener(
			this);

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getTargetFragment() != null
				&& getTargetFragment() instanceof ConfirmCallback)
			callback = (ConfirmCallback) getTargetFragment();
		else if (getActivity() != null
				&& getActivity() instanceof ConfirmCallback)
			callback = (ConfirmCallback) getActivity();
		else
			callback = null;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A missing arguments bundle is replaced by an empty one, so each getString below returns
		// null instead of throwing.
		args = getArguments();
		if (args == null)
			args = new Bundle();
		builder.setTitle(args.getString("title"));
		builder.setMessage(args.getString("message"));
		builder.setPositiveButton(args.getString("ok"), clickListener);
		return builder.create();
	}
}
