/*
 * Checks the action before starting MWMon, so a null intent or any action other than boot
 * completed starts nothing.
 */
package cx.ath.dish.mw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts MWMon once the device has booted. It is enabled only while auto wipe is on (see
 * CheckedChangeListener and MWPreferenceActivity).
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
			context.startService(new Intent(context, MWMon.class));
	}
}
