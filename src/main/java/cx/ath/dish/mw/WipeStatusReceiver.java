/*
 * Answers a broadcast with action WIPER_REQ_STAT by having WipeService broadcast WIPER_RUNNING,
 * ignoring other actions; the constructor's service argument is not kept.
 */
package cx.ath.dish.mw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WipeStatusReceiver extends BroadcastReceiver {

	@SuppressWarnings("unused")
	WipeStatusReceiver(WipeService wipeService) {
		super();
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals("cx.ath.dish.mw.WIPER_REQ_STAT"))
				WipeService.broadcastAction(context,
						"cx.ath.dish.mw.WIPER_RUNNING");
	}
}
