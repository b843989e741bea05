/*
 * Builds a button-less alert dialog with the title argument and a custom progress layout whose
 * txt_message view shows the message argument; missing arguments become an empty bundle, leaving
 * both null.
 */
package cx.ath.dish.mw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

public final class ProgressDialogFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Bundle args = getArguments();
		if (args == null)
			args = new Bundle();
		builder.setTitle(args.getString("title"));
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.simple_progress_fragment, null, false);
		builder.setView(v);
		TextView txtMessage = (TextView) v.findViewById(R.id.txt_message);
		txtMessage.setText(args.getString("message"));
		return builder.create();
	}
}
