package cx.ath.dish.mw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MonitorReceiver extends BroadcastReceiver {
	private MWMon monitor = null;



	MonitorReceiver(final MWMon monitor) {
		super();
		this.monitor = monitor;
	}



	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent != null) {
			final String action =
				intent.getAction();

			// Each trigger needs both its own flag and isWipeAllowed. Screen-off wipes never show
			// a toast; the other triggers follow showToast.
			if (
				action.equals(
					"cx.ath.dish.mw.AUTO_WIPE_CONFIG_CHANGED"
				)
			) {
				// Sent by MWPreferenceActivity.notifyAutoWipeConfigChanged.
				monitor.loadConfig();
			} else if (
				action.equals(Intent.ACTION_SCREEN_ON)
			) {
				if (monitor.wipeOnScreenOn && monitor.isWipeAllowed())
				monitor.requestWipe(context, monitor.showToast);
			} else if (
				action.equals(Intent.ACTION_SCREEN_OFF)
			) {
				if (monitor.wipeOnScreenOff && monitor.isWipeAllowed())
				monitor.requestWipe(context, false);
			} else if (
				action.equals(Intent.ACTION_USER_PRESENT)
			) {
				if (monitor.wipeOnUserPresent && monitor.isWipeAllowed())
				monitor.requestWipe(context, monitor.showToast);
			}
		}
	}
}
