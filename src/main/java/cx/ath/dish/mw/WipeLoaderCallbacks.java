/*
 * Callbacks for wipe loader 1. onCreateLoader sets wipeStep to 1, updates the wipe button and
 * shows a non-cancelable progress dialog tagged progress_wipe. It then builds a WipeLoader from
 * the WipeSize argument. onLoadFinished sets wipeStep to 2, refreshes the button, closes the
 * dialog, toasts the result, destroys loader 1 and starts MWMon when b_2.a is true.
 */
package cx.ath.dish.mw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.widget.Button;
import android.widget.Toast;

import com.google.ads.b_2;

final class WipeLoaderCallbacks
	implements android.support.v4.app.LoaderManager.LoaderCallbacks {
	private MWMain activity = null;



	WipeLoaderCallbacks(MWMain activity) {
		super();
		this.activity = activity;
	}



	@Override
	public final Loader onCreateLoader(final int id, final Bundle args) {
		// wipeStep is 1 while the loader runs and 2 after it finishes.
		activity.wipeStep = 1;
		activity.disableButton(false);
		((Button)activity.findViewById(R.id.btn_wipe))
			.setEnabled(activity.buttonEnabled);

		DialogFragment dlgFrag =
			new ProgressDialogFragment();
		Bundle sub = new Bundle();
		sub.putString("title", activity.getString(R.string.dlg_msg_wiping_title));
		sub.putString("message", activity.getString(R.string.dlg_msg_wiping_message));
		dlgFrag.setArguments(sub);
		dlgFrag.setCancelable(false);
		dlgFrag.show(activity.getSupportFragmentManager(), "progress_wipe");

		int size = 0;
		// Null args leave the size at 0.
		if (args != null) size = (int)args.getLong("WipeSize");
		return new WipeLoader(
				activity.getApplicationContext(), size
		);
	}

	@Override
	public final void onLoadFinished(final Loader loader, final Object result) {
		// The loader result must be an Integer. The toast puts that number before the
		// toast_msg_wiped text, so 12 comes first, followed by that string.
		final Integer integer = (Integer)result;
		final Context context =
			activity.getApplicationContext();

		activity.wipeStep = 2;
		activity.updateButton();

		ProgressDialogFragment prev = (ProgressDialogFragment)activity.getSupportFragmentManager().findFragmentByTag("progress_wipe");

		if (prev != null) prev.onDismiss(null);

		Toast.makeText(
			context,
			new StringBuilder(
			).append(
				integer.intValue()
			).append(
				activity.getString(R.string.toast_msg_wiped)
			).toString(),
			Toast.LENGTH_SHORT
		).show();

		// Destroying loader 1 lets the next initLoader build a fresh loader instead of delivering
		// this finished result again.
		activity.getSupportLoaderManager()
			.destroyLoader(1);

		if (b_2.a(context))
			activity.startService(
				new Intent(context, MWMon.class)
			);
	}

	@Override
	public final void onLoaderReset(final Loader loader) {

	}
}
