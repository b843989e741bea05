/*
 * Filled only by BillingHelper through the package-private addPurchase and read by SKU. A second
 * purchase with the same SKU replaces the first one.
 */
package cx.ath.dish.mw.donation.billing;

import java.util.HashMap;

/**
 * The owned purchases whose signatures verified, by SKU.
 */
public final class Inventory {
	private final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/** The owned purchase of the SKU, or null where it is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
