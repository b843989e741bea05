/*
 * Handles selections on two spinners of the preference activity. For the auto-wipe policy spinner
 * it maps the position to a wipe ratio, shows the resulting wipe amount in the threshold text, and
 * while resumed stores a changed ratio and notifies the config change. For the notification-type
 * spinner it stores the position itself when it differs.
 */
package cx.ath.dish.mw;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.ads.b_2;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	private MWPreferenceActivity activity;

	SpinnerSelectionListener(MWPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		Context context = activity.getApplicationContext();

		switch (parent.getId()) {
		case R.id.spn_auto_wipe_policy:
			int ratio = MWPreferenceActivity.getWipeRatio(pos);
			TextView txtThreshold = (TextView) activity
					.findViewById(R.id.txt_threshold);
			// The threshold label is updated on every selection, resumed or not; only writing the
			// setting waits for the resumed flag.
			txtThreshold.setText(String.format(
					MWPreferenceActivity.thresholdFormat,
					Util.calcWipeAmount(MWPreferenceActivity.totalMemory, MWPreferenceActivity.minKeepSize, ratio)));

			if (activity.resumed) {
				if (ratio != b_2.b(context)) {
					b_2.a(context, ratio);
					MWPreferenceActivity.notifyAutoWipeConfigChanged(context);
				}
			}
			break;
		case R.id.spn_auto_wipe_notification_type:
			if (activity.resumed) {
				if (pos != b_2.d(context))
					b_2.c(context, pos);
			}
			break;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
