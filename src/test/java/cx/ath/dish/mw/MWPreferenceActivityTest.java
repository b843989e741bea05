/*
 * Robolectric tests of MWPreferenceActivity. They check that its checkboxes and spinners store
 * their values. They check that switching auto wipe on enables BootReceiver and starts MWMon, that
 * switching it off disables BootReceiver and stops MWMon, and when AUTO_WIPE_CONFIG_CHANGED is
 * sent. They also cover the one-time tagNotice dialog for an app on external storage, and the ads
 * text that opens DonationActivity and shows thanks once a donation is stored.
 */
package cx.ath.dish.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.b_2;

import cx.ath.dish.mw.donation.DonationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MWPreferenceActivityTest {
    private static final String CONFIG_CHANGED = "cx.ath.dish.mw.AUTO_WIPE_CONFIG_CHANGED";
    private final Application app = RuntimeEnvironment.getApplication();

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Scans every broadcast sent so far in the test, so once true it stays true and cannot count
     * how many were sent.
     */
    private boolean configChangeSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (CONFIG_CHANGED.equals(intent.getAction()))
                return true;
        return false;
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    @Test
    public void settingsAreStoredAndAutoWipeRunsTheMonitor() {
        MWPreferenceActivity activity = Robolectric.buildActivity(MWPreferenceActivity.class).setup().get();

        // With auto wipe still off, the toast options and the screen-on trigger are stored, but no
        // AUTO_WIPE_CONFIG_CHANGED is sent.
        click(activity, R.id.chk_toast_shortcut);
        click(activity, R.id.chk_toast_auto_wipe);
        click(activity, R.id.chk_screen_on);
        assertTrue(Util.isToastShortcut(app));
        assertTrue(b_2.c(app));
        assertTrue(b_2.b(app, 1));
        assertFalse(configChangeSent());

        // Switching auto wipe on enables BootReceiver and starts MWMon. With internal storage, no
        // tagNotice dialog appears.
        click(activity, R.id.tgl_auto_wipe);
        assertTrue(b_2.a(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        assertEquals(MWMon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tagNotice"));

        // Trigger changes made while auto wipe is on do send the config-change broadcast.
        click(activity, R.id.chk_screen_off);
        click(activity, R.id.chk_user_present);
        assertTrue(b_2.b(app, 0));
        assertTrue(b_2.b(app, 2));
        assertTrue(configChangeSent());

        ((Spinner) activity.findViewById(R.id.spn_auto_wipe_policy)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.spn_auto_wipe_notification_type)).setSelection(2);
        // Runs the looper so the spinner listeners see the selections. Policy position 0 stores
        // ratio 1 and notification position 2 stores 2. The threshold text then shows
        // calcWipeAmount for ratio 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, b_2.b(app));
        assertEquals(2, b_2.d(app));
        int threshold = Util.calcWipeAmount(MWPreferenceActivity.totalMemory, MWPreferenceActivity.minKeepSize, 1);
        assertEquals("Auto wipe when free memory is below " + threshold + " MB",
                ((TextView) activity.findViewById(R.id.txt_threshold)).getText().toString());

        // Switching auto wipe off disables BootReceiver and stops MWMon.
        click(activity, R.id.tgl_auto_wipe);
        assertFalse(b_2.a(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
        assertEquals(MWMon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void externalStorageNoticeShowsOnceAndSurvivesRecreation() {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // FLAG_EXTERNAL_STORAGE marks the app as installed on external storage. That makes
        // switching auto wipe on show the tagNotice dialog.
        info.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        ActivityController<MWPreferenceActivity> controller = Robolectric.buildActivity(MWPreferenceActivity.class).setup();

        click(controller.get(), R.id.tgl_auto_wipe);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("tagNotice"));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The notice cannot be cancelled with back; the test closes it with its positive button.
        assertFalse(shadowOf(notice).isCancelable());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Once acknowledged, the notice must not come back when the activity is recreated.
        controller.recreate();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("tagNotice"));
    }

    @Test
    public void adsTextOpensDonationAndShowsThanksOnceDonated() {
        MWPreferenceActivity activity = Robolectric.buildActivity(MWPreferenceActivity.class).setup().get();
        TextView ads = (TextView) activity.findViewById(R.id.txt_preference_ads_description);
        // Without a donation the text is preference_donation_msg1. After DonationActivity returns
        // RESULT_OK with a donation stored, it must become dummy_ae_1c.
        assertEquals(app.getString(R.string.preference_donation_msg1), ads.getText().toString());

        ads.performClick();
        ShadowActivity.IntentForResult donation = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DonationActivity.class.getName(), donation.intent.getComponent().getClassName());
        MWMainTest.storeDonation(app);
        shadowOf(activity).receiveResult(donation.intent, Activity.RESULT_OK, null);

        assertEquals(app.getString(R.string.dummy_ae_1c), ads.getText().toString());
    }
}
