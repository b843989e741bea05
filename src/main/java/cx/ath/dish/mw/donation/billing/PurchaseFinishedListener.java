/*
 * BillingHelper passes a Purchase only on success; every failure passes null.
 */
package cx.ath.dish.mw.donation.billing;

public interface PurchaseFinishedListener {
	public void onIabPurchaseFinished(BillingResult result, Purchase purchase);
}
