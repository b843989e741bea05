/*
 * Called by startSetup when binding fails, otherwise from onServiceConnected.
 */
package cx.ath.dish.mw.donation.billing;

public interface SetupFinishedListener {
	public void onIabSetupFinished(BillingResult result);
}
