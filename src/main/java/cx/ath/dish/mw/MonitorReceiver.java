/*
 * Turns screen-on, screen-off and unlock broadcasts, plus the package's config-changed broadcast,
 * into calls on the MWMon it was built with. A config change reloads the monitor's settings, and
 * each other action may start an automatic wipe. The monitor's flags are read again on every
 * broadcast, so a refresh takes effect from the next event.
 */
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

			// Each trigger needs both its own flag and isMemoryLow. Screen-off wipes never show
			// a toast; the other triggers follow autoToast.
			if (
				action.equals(
					"cx.ath.dish.mw.AUTO_WIPE_CONFIG_CHANGED"
				)
			) {
				// Sent by MWPreferenceActivity.notifyAutoWipeConfigChanged.
				monitor.refreshConfig();
			} else if (
				action.equals(Intent.ACTION_SCREEN_ON)
			) {
				if (monitor.wipeOnScreenOn && monitor.isMemoryLow())
				monitor.startAutoWipe(context, monitor.autoToast);
			} else if (
				action.equals(Intent.ACTION_SCREEN_OFF)
			) {
				if (monitor.wipeOnScreenOff && monitor.isMemoryLow())
				monitor.startAutoWipe(context, false);
			} else if (
				action.equals(Intent.ACTION_USER_PRESENT)
			) {
				if (monitor.wipeOnUserPresent && monitor.isMemoryLow())
				monitor.startAutoWipe(context, monitor.autoToast);
			}
		}
	}
}
