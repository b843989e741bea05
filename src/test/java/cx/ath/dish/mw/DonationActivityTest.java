/*
 * Robolectric tests that drive DonationActivity through its screens against a
 * StandInBillingService answering the billing bind intent. awaitScreen waits until one screen is
 * visible, then checks that it is the only visible one of the four. The tests cover a store where
 * nothing is owned, a missing billing service, and an owned purchase whose signature does not
 * verify. Each ends by checking b_2.f(app) or the error screen.
 */
package cx.ath.dish.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.StandInBillingService;
import com.google.ads.b_2;

import cx.ath.dish.mw.donation.DonationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest {
    private static final String SKU = "donation_for_memory_wiper";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The intent must match BillingHelper.startSetup's action and package for the binding to reach
     * standIn.
     */
    private StandInBillingService bindStandIn() {
        StandInBillingService standIn = new StandInBillingService();
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", StandInBillingService.class.getName()), standIn);
        return standIn;
    }

    private static boolean shows(DonationActivity activity, int screen) {
        return activity.findViewById(screen).getVisibility() == View.VISIBLE;
    }

    private static void awaitScreen(DonationActivity activity, int screen) {
        Idle.until(() -> shows(activity, screen));
        // The four screens exclude each other: each id must be visible exactly when it is the
        // awaited one.
        for (int id : new int[] {R.id.screen_wait, R.id.dummy_ae_7, R.id.screen_thank, R.id.screen_error})
            assertEquals(id == screen, shows(activity, id));
    }

    @Test
    public void unpaidStoreGoesFromWaitToDonateAndRefusesThePurchase() {
        bindStandIn();
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class).create().get();
        // screen_wait must show first. dummy_ae_7 follows once the inventory query finds nothing
        // owned.
        awaitScreen(activity, R.id.screen_wait);

        awaitScreen(activity, R.id.dummy_ae_7);
        ((ViewGroup) activity.findViewById(R.id.dummy_ae_7)).getChildAt(0).performClick();

        // The purchase started by clicking the first child is refused, so dummy_ae_7 stays and
        // b_2.f(app) must be false.
        awaitScreen(activity, R.id.dummy_ae_7);
        assertFalse(b_2.f(app));
    }

    @Test
    public void noBillingServiceShowsError() {
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class).create().get();

        // No binding is registered here, so setup fails and only screen_error shows.
        awaitScreen(activity, R.id.screen_error);
    }

    @Test
    public void purchaseThatDoesNotVerifyIsNotOwnedAndClearsStoredDonation() {
        // The given signature does not verify, so BillingHelper drops this purchase even though
        // the store reports it.
        bindStandIn().addPurchase(SKU, "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token\"}", "c2lnbmF0dXJl");
        MWMainTest.storeDonation(app);
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class).create().get();
        // A donation stored beforehand shows screen_thank first. When the query leaves the SKU
        // unowned, the screen switches to dummy_ae_7.
        awaitScreen(activity, R.id.screen_thank);

        awaitScreen(activity, R.id.dummy_ae_7);
        assertFalse(b_2.f(app));
    }
}
