/*
 * Opens the donation screen when the ads description text in the preference activity is tapped,
 * starting DonationActivity for a result with request code 1; taps on any other view id do
 * nothing.
 */
package cx.ath.dish.mw;

import android.content.Intent;
import android.view.View;

import cx.ath.dish.mw.donation.DonationActivity;

final class AdsClickListener implements View.OnClickListener {

	private MWPreferenceActivity activity;

	AdsClickListener(MWPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_preference_ads_description:
			activity.startActivityForResult(new Intent(activity.getApplicationContext(), DonationActivity.class), 1);
			break;
		}
	}
}
