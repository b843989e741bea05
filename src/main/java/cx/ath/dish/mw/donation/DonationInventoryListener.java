/*
 * Handles the inventory query started after billing setup. On success it looks up the donation
 * product: when a purchase exists it records the token and shows thanks, otherwise it stores an
 * empty string and zero through b_2 and shows the donate screen. A failed query shows the error
 * screen.
 */
package cx.ath.dish.mw.donation;

import android.content.Context;

import com.google.ads.b_2;

import cx.ath.dish.mw.donation.billing.BillingResult;
import cx.ath.dish.mw.donation.billing.Inventory;
import cx.ath.dish.mw.donation.billing.Purchase;
import cx.ath.dish.mw.donation.billing.QueryInventoryFinishedListener;

final class DonationInventoryListener implements QueryInventoryFinishedListener {
	private DonationActivity activity;

	DonationInventoryListener(DonationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		if (!result.isFailure()) {
			Purchase premiumPurchase = inventory.getPurchase("donation_for_memory_wiper");
			activity.donated = premiumPurchase != null ? activity.consumePurchase(premiumPurchase) : false;
			if (activity.donated) {
				activity.token = premiumPurchase.getToken();
				activity.storeToken(activity.token);
				activity.showScreen(2);
			} else {
				Context context = activity.getApplicationContext();
				b_2.a(context, "");
				b_2.a(context, 0L);
				activity.showScreen(1);
			}
		} else {
			activity.showScreen(3);
		}
	}
}
