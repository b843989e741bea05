/*
 * Gets queryInventoryAsync's result and inventory on the main thread.
 */
package cx.ath.dish.mw.donation.billing;

public interface QueryInventoryFinishedListener {
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
