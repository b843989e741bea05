/*
 * Robolectric tests of MWMain. They cover the free-memory display and its refresh, the ad area, an
 * abort when the permission check fails without a known total, and the size and policy spinners.
 * They also cover a wipe run in chunks, the button following WipeService's broadcasts, a wipe
 * resumed from saved state, the options menu, and outside wipe requests through ExtraReceiver.
 * Wipes and memory refreshes finish on other threads, so several tests wait with Idle.until.
 */
package cx.ath.dish.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MWMainTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls b_2.a with "token" and then with b_2.a("token"). The other tests use this as the
     * stored-donation state, which storedDonationHidesAdArea shows hides the ad area.
     */
    static void storeDonation(Application app) {
        b_2.a(app, "token");
        b_2.a(app, b_2.a("token"));
    }

    @Test
    public void mainScreenShowsFreeMemoryAndAdArea() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 512 MB in bytes must display as "512", so the view shows whole megabytes.
        info.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(info);

        MWMain activity = Robolectric.buildActivity(MWMain.class).setup().get();

        assertEquals("512", ((TextView) activity.findViewById(R.id.txt_mb_free)).getText().toString());
        // Changing the memory info after setup shows that the screen refreshes by itself;
        // Idle.until waits for "256".
        info.availMem = 256L * 1024 * 1024;
        TextView free = (TextView) activity.findViewById(R.id.txt_mb_free);
        Idle.until(() -> free.getText().toString().equals("256"));
        // totalMemory holds megabytes: Util.getTotalMemory() divided by 1048576.
        assertEquals(Util.getTotalMemory() / (1024 * 1024), MWMain.totalMemory);
        LinearLayout adArea = (LinearLayout) activity.findViewById(R.id.area_admob);
        assertEquals(View.VISIBLE, adArea.getVisibility());
        // The ad area's first child must be a com.google.ads.h.
        assertTrue(adArea.getChildAt(0) instanceof com.google.ads.h);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedDonationHidesAdArea() {
        storeDonation(app);

        MWMain activity = Robolectric.buildActivity(MWMain.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.area_admob).getVisibility());
    }

    @Test
    public void failedPermissionCheckWithoutKnownMemoryAborts() {
        // An empty requestedPermissions list makes the check fail. With totalMemory at 0, the
        // screen shows dlg_msg_abort as a toast and finishes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        MWMain.totalMemory = 0;

        MWMain activity = Robolectric.buildActivity(MWMain.class).setup().get();

        assertEquals(app.getString(R.string.dlg_msg_abort), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingSizeAndPolicyStoresThemAndDescribesAmount() {
        MWMain activity = Robolectric.buildActivity(MWMain.class).setup().get();

        ((Spinner) activity.findViewById(R.id.spn_wipe_size)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.spn_wipe_policy)).setSelection(0);
        // Spinner selections reach their listeners only when the main looper runs.
        idle();

        // Position 0 stores size 16 and policy ratio 1. The description then shows calcWipeAmount
        // for ratio 1.
        assertEquals(16, Util.getWipeSize(app));
        assertEquals(1, Util.getWipePolicyRatio(app));
        int amount = Util.calcWipeAmount(MWMain.totalMemory, MWMain.minKeepSize, 1);
        assertEquals("Wipes " + amount + " MB of memory",
                ((TextView) activity.findViewById(R.id.txt_wipe_policy_description)).getText().toString());
    }

    @Test
    public void wipeButtonWipesInChunksThenFinishes() {
        Util.setWipePolicyRatio(app, 1);
        // With b_2.a(app, true) set before setup, the finished wipe must start MWMon.
        b_2.a(app, true);
        MWMain activity = Robolectric.buildActivity(MWMain.class).setup().get();
        // Drops services started during setup, so getNextStartedService later returns the one
        // started after the wipe.
        shadowOf(app).clearStartedServices();
        Button button = (Button) activity.findViewById(R.id.btn_wipe);

        button.performClick();
        // The progress dialog arrives through a fragment transaction, so pending transactions must
        // run before the "progress_wipe" lookup.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progress_wipe");
        // While the wipe runs, the dialog cannot be cancelled and the button is disabled.
        assertFalse(progress.isCancelable());
        assertFalse(button.isEnabled());
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);

        int amount = Util.calcWipeAmount(MWMain.totalMemory, MWMain.minKeepSize, 1);
        // The toast counts the amount divided by 128, rounded up. For example, 300 gives (300 +
        // 127) / 128 = 3.
        assertEquals((amount + 127) / 128 + " chunks wiped", ShadowToast.getTextOfLatestToast());
        // After the wipe the button reads "Finish" but stays disabled, and the progress dialog is
        // gone.
        assertEquals("Finish", button.getText().toString());
        assertFalse(button.isEnabled());
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress_wipe"));
        assertEquals(MWMon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void runningWipeServiceDisablesButtonUntilItFinishes() {
        MWMain activity = Robolectric.buildActivity(MWMain.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.btn_wipe);

        // Creating WipeService disables the button once the looper runs. WIPER_FINISHED enables it
        // and WIPER_REQ_STAT disables it again. The service's onDestroy then enables it for good.
        WipeService service = Robolectric.buildService(WipeService.class).create().get();
        idle();
        assertFalse(button.isEnabled());

        app.sendBroadcast(new Intent("cx.ath.dish.mw.WIPER_FINISHED"));
        idle();
        assertTrue(button.isEnabled());
        app.sendBroadcast(new Intent("cx.ath.dish.mw.WIPER_REQ_STAT"));
        idle();
        assertFalse(button.isEnabled());

        service.onDestroy();
        idle();
        assertTrue(button.isEnabled());
    }

    @Test
    public void wipeRunningWhenStateWasSavedResumes() {
        // Saved state with wipe_step 1, the button disabled and backup_wipe_size 20 makes setup
        // continue the wipe, which ends with "1 chunks wiped".
        Bundle saved = new Bundle();
        saved.putInt("wipe_step", 1);
        saved.putBoolean("flg_btn_enable", false);
        saved.putLong("backup_wipe_size", 20);

        MWMain activity = Robolectric.buildActivity(MWMain.class).setup(saved).get();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("1 chunks wiped", ShadowToast.getTextOfLatestToast());
        assertEquals("Finish", ((Button) activity.findViewById(R.id.btn_wipe)).getText().toString());
    }

    @Test
    public void optionsMenuAcceptsBroadcastsOpensSettingsAndExits() {
        MWMain activity = Robolectric.buildActivity(MWMain.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        MenuItem accept = shadow.getOptionsMenu().findItem(R.id.menu_accept_external);
        activity.onPrepareOptionsMenu(shadow.getOptionsMenu());

        // Selecting the unchecked item stores acceptance and enables ExtraReceiver. The test then
        // marks the item checked, and the second selection turns both off.
        activity.onOptionsItemSelected(accept);
        assertTrue(Util.isAcceptBroadcast(app));
        ComponentName extra = new ComponentName(app, ExtraReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(extra));
        accept.setChecked(true);
        activity.onOptionsItemSelected(accept);
        assertFalse(Util.isAcceptBroadcast(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(extra));

        shadow.clickMenuItem(R.id.menu_advanced_settings);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(MWPreferenceActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Storing a donation while settings are open and then returning RESULT_OK must hide the ad
        // area, so MWMain reads that state again on the settings result.
        storeDonation(app);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.area_admob).getVisibility());

        shadow.clickMenuItem(R.id.menu_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outsideWipeRequestOpensMainScreenThatWipesAtOnce() {
        Util.setWipePolicyRatio(app, 1);
        Util.setAcceptBroadcast(app, true);
        // Acceptance is stored and MWMain runs once before the broadcast. The WIPE action must
        // then reach ExtraReceiver, which launches MWMain with WipeNow set to true.
        Robolectric.buildActivity(MWMain.class).setup().destroy();

        app.sendBroadcast(new Intent("cx.ath.dish.mw.action.WIPE"));
        idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MWMain.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("WipeNow", false));

        // Built from that launch intent, MWMain wipes without a click: the button is disabled at
        // once and a chunk toast follows.
        MWMain activity = Robolectric.buildActivity(MWMain.class, launch).setup().get();
        Button button = (Button) activity.findViewById(R.id.btn_wipe);
        assertFalse(button.isEnabled());
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" chunks wiped"));
        assertFalse(button.isEnabled());
    }
}
