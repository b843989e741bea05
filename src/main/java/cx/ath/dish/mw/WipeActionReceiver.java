/*
 * Receiver bound to one MWMain instance. The running and finished broadcasts set its wiping flag
 * and refresh the button. The wipe_with_boot action starts loader 1 using the activity's wipeSize.
 */
package cx.ath.dish.mw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class WipeActionReceiver extends BroadcastReceiver {
	private MWMain activity = null;



	WipeActionReceiver(MWMain activity) {
		super();
		this.activity = activity;
	}



	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent != null) {
			if (intent.getAction().equals("cx.ath.dish.mw.WIPER_RUNNING")) {
				activity.wiping = true;
				activity.updateButton();
			} else if (intent.getAction().equals("cx.ath.dish.mw.WIPER_FINISHED")) {
				activity.wiping = false;
				activity.updateButton();
			} else if (
				intent.getAction().equals(
					"cx.ath.dish.mw.private.action.wipe_with_boot"
				)
			) {
				final Bundle bundle = new Bundle();
				bundle.putLong("WipeSize", activity.wipeSize);

				// initLoader reuses a loader that already has id 1 instead of creating a second
				// one.
				activity.getSupportLoaderManager()
					.initLoader(1, bundle, activity.loaderCallbacks);
			}
		}
	}
}
