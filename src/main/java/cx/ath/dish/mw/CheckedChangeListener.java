/*
 * Copies checkbox and toggle changes from the preference activity into stored settings through
 * b_2, but only while the activity's resumed flag is set, so checks changed while it is not
 * resumed are not written. Each case reads the stored value first and writes only when it differs
 * from the new state. Most cases then call notifyAutoWipeConfigChanged; the auto-wipe toggle
 * instead enables or disables BootReceiver, starts or stops MWMon, and shows the activity's
 * notice.
 */
package cx.ath.dish.mw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import com.google.ads.b_2;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private MWPreferenceActivity activity;

	CheckedChangeListener(MWPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		Context context = activity.getApplicationContext();

		switch (cb.getId()) {
		case R.id.chk_toast_shortcut:
			if (activity.resumed) {
				if (Util.isToastShortcut(context) != isChecked) {
					Util.setToastShortcut(context, isChecked);
				}
			}
			break;
		case R.id.chk_toast_auto_wipe:
			if (activity.resumed) {
				if (b_2.c(context) != isChecked) {
					b_2.b(context, isChecked);
					MWPreferenceActivity.notifyAutoWipeConfigChanged(context);
				}
			}
			break;
		case R.id.tgl_auto_wipe:
			if (activity.resumed) {
				if (b_2.a(context) != isChecked) {
					b_2.a(context, isChecked);
					// DONT_KILL_APP keeps the running app process alive while the component state
					// of the boot receiver changes.
					activity.getPackageManager().setComponentEnabledSetting(
							new ComponentName(context, BootReceiver.class),
							isChecked ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
									: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
					if (isChecked)
						activity.startService(new Intent(context, MWMon.class));
					else
						activity.stopService(new Intent(context, MWMon.class));
					activity.showNotice();
				}
			}
			break;
		case R.id.chk_screen_on:
			if (activity.resumed) {
				// Screen-on uses index 1, screen-off index 0 and user-present index 2; the index
				// picks which stored flag is read and written.
				if (b_2.b(context, 1) != isChecked) {
					b_2.a(context, 1, isChecked);
					MWPreferenceActivity.notifyAutoWipeConfigChanged(context);
				}
			}
			break;
		case R.id.chk_screen_off:
			if (activity.resumed) {
				if (b_2.b(context, 0) != isChecked) {
					b_2.a(context, 0, isChecked);
					MWPreferenceActivity.notifyAutoWipeConfigChanged(context);
				}
			}
			break;
		case R.id.chk_user_present:
			if (activity.resumed) {
				if (b_2.b(context, 2) != isChecked) {
					b_2.a(context, 2, isChecked);
					MWPreferenceActivity.notifyAutoWipeConfigChanged(context);
				}
			}
			break;
		}
	}
}
