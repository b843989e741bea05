/*
 * Handles the end of a purchase flow: a failure returns to the donate screen, while a successful
 * purchase of the donation product marks the activity donated, stores its token and shows thanks.
 */
package cx.ath.dish.mw.donation;

import cx.ath.dish.mw.donation.billing.BillingResult;
import cx.ath.dish.mw.donation.billing.Purchase;
import cx.ath.dish.mw.donation.billing.PurchaseFinishedListener;

final class DonationPurchaseListener implements PurchaseFinishedListener {
	private DonationActivity activity;

	DonationPurchaseListener(DonationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
		if (result.isFailure()) {
			activity.showScreen(1);
		} else {
			activity.consumePurchase(purchase);
			// A successful purchase of any other SKU changes nothing, leaving the wait screen
			// shown.
			if ((purchase.getSku().equals("donation_for_memory_wiper"))) {
				activity.donated = true;
				activity.token = purchase.getToken();
				activity.storeToken(activity.token);
				activity.showScreen(2);
			}
		}
	}
}
