/*
 * Parses the purchase JSON in the package-private constructor, which only BillingHelper calls.
 * productId is required, so if it is absent the constructor throws JSONException. purchaseToken
 * and developerPayload are read with optString, so their absence does not throw.
 */
package cx.ath.dish.mw.donation.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the JSON purchase data that the billing service returns.
 */
public final class Purchase {
	private final String sku;
	private final String token;
	private final String developerPayload;

	Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		sku = json.getString("productId");
		token = json.optString("purchaseToken");
		developerPayload = json.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
