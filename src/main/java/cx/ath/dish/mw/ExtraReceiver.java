/*
 * Turns a cx.ath.dish.mw.action.WIPE broadcast into a launch of MWMain that carries WipeNow set to
 * true; a null intent or any other action does nothing. FLAG_ACTIVITY_NEW_TASK is needed because a
 * receiver's context is not an activity.
 */
package cx.ath.dish.mw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes wipe requests from other apps. It is enabled only while the main screen's "accept outside
 * broadcasts" item is checked; MWMain then wipes at once through its "WipeNow" extra.
 */
public class ExtraReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "cx.ath.dish.mw.action.WIPE".equals(intent.getAction())) {
			Intent launch = new Intent(context, MWMain.class);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launch.putExtra("WipeNow", true);
			context.startActivity(launch);
		}
	}
}
