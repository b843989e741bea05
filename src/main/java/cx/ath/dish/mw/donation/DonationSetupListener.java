/*
 * Continues after billing setup: on failure it shows the error screen, and on success it starts an
 * asynchronous inventory query answered by the activity's inventory listener.
 */
package cx.ath.dish.mw.donation;

import cx.ath.dish.mw.donation.billing.BillingResult;
import cx.ath.dish.mw.donation.billing.SetupFinishedListener;

final class DonationSetupListener implements SetupFinishedListener {
	private DonationActivity activity;

	DonationSetupListener(DonationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onIabSetupFinished(BillingResult result) {
		if (!result.isSuccess()) {
			activity.showScreen(3);
		} else {
			activity.billing.queryInventoryAsync(true, null, activity.setupListener);
		}
	}
}
