/*
 * Hosts the donation flow. On creation it shows the thanks screen if a donation is already
 * recorded, else the wait screen, and starts billing setup. The setup listener then queries
 * inventory, the inventory and purchase listeners record the token and switch screens, and
 * onActivityResult hands purchase results back to the billing helper. showScreen keeps exactly one
 * of the four screens visible.
 */
package cx.ath.dish.mw.donation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.ads.b_2;

import cx.ath.dish.mw.R;
import cx.ath.dish.mw.donation.billing.BillingHelper;
import cx.ath.dish.mw.donation.billing.PurchaseFinishedListener;
import cx.ath.dish.mw.donation.billing.QueryInventoryFinishedListener;
import cx.ath.dish.mw.donation.billing.Purchase;

public class DonationActivity extends FragmentActivity {
	boolean donated = false;
	BillingHelper billing;
	String token;
	QueryInventoryFinishedListener setupListener = new DonationInventoryListener(this);
	private PurchaseFinishedListener purchaseListener = new DonationPurchaseListener(this);

	/**
	 * Returns true for every purchase; reading the payload does not change the result.
	 */
	static boolean consumePurchase(Purchase purchase) {
		purchase.getDeveloperPayload();
		return true;
	}

	// 0: wait, 1: donate, 2: thanks, 3: error
	final void showScreen(int id) {
		findViewById(R.id.screen_wait).setVisibility(id == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.dummy_ae_7).setVisibility(id == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.screen_thank).setVisibility(id == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.screen_error).setVisibility(id == 3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Saves the token, then a second value computed from it by b_2.a, both through b_2 in the
	 * application context.
	 */
	final void storeToken(String token) {
		Context context = getApplicationContext();
		b_2.a(context, token);
		b_2.a(context, b_2.a(token));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper takes results for its own purchase request; results it does not
		// handle go to the default handling.
		if (!billing.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy_ae_2);
		// The result is set to OK before any billing work, so the launching activity receives
		// RESULT_OK whatever happens here.
		setResult(RESULT_OK);
		billing = new BillingHelper(this, b_2.b("/v/+/P2k3Rc1AIGlG+7G+fY54QveFQwiiRKfUAmSZ3JW3vB2cVEvs5hVxz4QQv/STuelzyVFu4dEk3qjzSbLFyiwwQ8MTv1kphAC2tl7ZePqMJsLwEmR7ZnyQ0bm10yZM6Cazrwd9P+GZ5pkD422p6QzHunM9am8GjI96OoQu7mhRyNNPoGZ66qj8NZqBuHqZXMfVmUV+9fP73cqpOuA1Hzcqu55ZauCyJepRdmiR/LCW89MvY8FuaUPNx6ZbN36/JssT2pqUm2C4DGHzhBV1DLsOvGY7vDakCzUandnqjWo/DfmOy8Sra7TnyAwu53JSCUq+g4m1p+eUfWpjamQLhKcUSha//7+ff31/n3P//D+ffz/+v7+/vIIebd51fb58s/d/n3P"));
		billing.enableDebugLogging(false);
		if (b_2.f(getApplicationContext()))
			showScreen(2);
		else {
			showScreen(0);
		}
		// If startSetup throws, the exception is dropped and the screen chosen above stays shown.
		try {
			billing.startSetup(new DonationSetupListener(this));
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from dispose are ignored, and the field is nulled only when dispose returns
		// normally.
		try {
			if (billing != null)
				billing.dispose();
			billing = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the wait screen while the purchase flow for the in-app product runs with request code
	 * 10001, whose result comes back through onActivityResult.
	 */
	public void onDonateButtonClicked(View target) {
		showScreen(0);
		billing.launchPurchaseFlow(this, "donation_for_memory_wiper", "inapp", 10001,
				purchaseListener, "");
	}

}
