/*
 * Wraps the version-3 in-app billing service. startSetup binds it and onServiceConnected reports
 * isBillingSupported to the setup listener. queryInventoryAsync then reads the owned purchases off
 * the main thread. launchPurchaseFlow and handleActivityResult carry one purchase through the
 * store's buy activity. Every call after setup depends on the service field, which
 * onServiceConnected sets and onServiceDisconnected and dispose clear. Only one purchase can be
 * pending at a time, tracked by purchaseRequestCode and purchaseListener.
 */
package cx.ath.dish.mw.donation.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.ads.b_2;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the device's in-app billing service (version 3). Every purchase is verified against
 * its signature with the app's public key; one that does not verify counts as not owned.
 */
public class BillingHelper implements ServiceConnection {
	/**
	 * Package-private so that BillingResult can compare against it. RESULT_ERROR is the code this
	 * class reports for its own failures: no binding, a remote or JSON error, or data that does
	 * not verify.
	 */
	static final int RESULT_OK = 0;
	static final int RESULT_ERROR = 6;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String TAG = "BillingHelper";

	private final Context context;
	private final String publicKey;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean debugLogging = false;
	/**
	 * True only while bindService has succeeded and dispose has not yet run.
	 */
	private boolean bound = false;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect or dispose.
	 * queryPurchases and launchPurchaseFlow dereference it directly, so setup must have connected
	 * before they are called.
	 */
	private IInAppBillingService service;
	private SetupFinishedListener setupListener;

	/**
	 * Set together with purchaseListener only once a buy intent has been obtained.
	 * handleActivityResult matches incoming results against this pair.
	 */
	private int purchaseRequestCode;
	private PurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context;
		this.publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	private void log(String msg) {
		if (debugLogging)
			Log.d(TAG, msg);
	}

	/** Binds the billing service; the listener learns whether in-app items are supported. */
	public void startSetup(SetupFinishedListener listener) {
		setupListener = listener;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When bindService returns false, the listener hears RESULT_ERROR at once and
		// onServiceConnected is never called. Otherwise the answer arrives later through
		// onServiceConnected.
		bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			log("No billing service.");
			listener.onIabSetupFinished(new BillingResult(RESULT_ERROR));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
		// Stays RESULT_ERROR when the binder yields no interface or the call throws. Otherwise the
		// service's own code is passed on unchanged.
		int response = RESULT_ERROR;
		try {
			if (service != null)
				response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
		} catch (RemoteException e) {
			log("isBillingSupported failed: " + e);
		}
		setupListener.onIabSetupFinished(new BillingResult(response));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	/**
	 * Lists the owned purchases on a background thread and hands them to the listener on the main
	 * thread. Only owned purchases are read, so querySkuDetails and moreSkus are not used.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				// The remote call and every verification run on this new thread. The inventory is
				// filled before the post and is read by the listener only afterwards.
				final BillingResult result = queryPurchases(inventory);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	private BillingResult queryPurchases(Inventory inventory) {
		try {
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt(RESPONSE_CODE, RESULT_ERROR);
			if (response != RESULT_OK)
				return new BillingResult(response);
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel: entry i of the signatures belongs to entry i of the
			// data. An entry that fails verify is logged and skipped. Bad JSON in any entry ends
			// the loop with RESULT_ERROR, and the inventory keeps the entries added before it.
			for (int i = 0; i < data.size(); i++) {
				if (verify(data.get(i), signatures.get(i)))
					inventory.addPurchase(new Purchase(data.get(i)));
				else
					log("Purchase not verified: " + data.get(i));
			}
			return new BillingResult(RESULT_OK);
		} catch (RemoteException e) {
			log("getPurchases failed: " + e);
		} catch (JSONException e) {
			log("Bad purchase data: " + e);
		}
		return new BillingResult(RESULT_ERROR);
	}

	private boolean verify(String purchaseData, String signature) {
		try {
			return b_2.a(publicKey, purchaseData, signature);
		} catch (IllegalArgumentException e) {
			// The key itself could not be read.
			return false;
		}
	}

	/**
	 * Asks for the buy intent and starts it for result; the result comes back through
	 * handleActivityResult. A refused request goes to the listener at once as a failure.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			PurchaseFinishedListener listener, String developerPayload) {
		try {
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, developerPayload);
			int response = buy.getInt(RESPONSE_CODE, RESULT_ERROR);
			if (response != RESULT_OK) {
				listener.onIabPurchaseFinished(new BillingResult(response), null);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// Stored only after the service has answered OK. If startIntentSenderForResult then
			// throws, the catch clears the listener again.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			log("Purchase flow failed: " + e);
			// Clears a listener that was set just before a throwing start, so that a later result
			// with the same code is not taken for this flow.
			purchaseListener = null;
			listener.onIabPurchaseFinished(new BillingResult(RESULT_ERROR), null);
		}
	}

	/**
	 * Returns false for a result that is not the pending purchase's. A purchase that does not
	 * verify is a failure.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode)
			return false;
		PurchaseFinishedListener listener = purchaseListener;
		// Cleared before the callback so that each pending purchase is answered once. A repeated
		// result with the same code then returns false.
		purchaseListener = null;

		int response = RESULT_ERROR;
		String purchaseData = null;
		String signature = null;
		if (data != null) {
			// A missing response extra counts as success here. A null data intent leaves the
			// response at RESULT_ERROR, with no purchase data and no signature.
			response = data.getIntExtra(RESPONSE_CODE, RESULT_OK);
			purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		}
		if (resultCode == Activity.RESULT_OK && response == RESULT_OK && verify(purchaseData, signature)) {
			try {
				listener.onIabPurchaseFinished(new BillingResult(RESULT_OK), new Purchase(purchaseData));
				return true;
			} catch (JSONException e) {
				log("Bad purchase data: " + e);
			}
		}
		// Example: a nonzero response such as 7 reaches the listener unchanged. A response of 0
		// becomes RESULT_ERROR (6) when resultCode is not Activity.RESULT_OK, when verification
		// fails, or when the JSON does not parse.
		listener.onIabPurchaseFinished(new BillingResult(response != RESULT_OK ? response : RESULT_ERROR), null);
		return true;
	}

	public void dispose() {
		// Unbinds only a live binding. Because bound is then cleared, a second dispose only nulls
		// the service.
		if (bound)
			context.unbindService(this);
		bound = false;
		service = null;
	}
}
