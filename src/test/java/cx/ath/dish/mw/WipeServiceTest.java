/*
 * Tests WipeService's intent handling, the WipeQuiet shortcut activity and the quick settings tile
 * under Robolectric. Every service test goes through handle(). It creates the service with the
 * intent, checks that a wake lock is already held and forgets the services started so far. It then
 * runs onHandleIntent, drains the main looper and checks that the lock is gone and foreground has
 * ended. Tests first set preferences through Util and b_2. After handling, they inspect the latest
 * toast, the next started service and the scheduled alarms.
 */
package cx.ath.dish.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.Tile;

import com.google.ads.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WipeServiceTest {
    /**
     * The one application whose shadow records the toasts, started services and activities that
     * the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private WipeService handle(Intent intent) {
        // Only create() runs, never onStartCommand, so the held-lock check below requires the lock
        // to be taken at creation.
        WipeService service = Robolectric.buildService(WipeService.class, intent).create().get();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Drops services started during creation, so getNextStartedService afterwards sees only
        // what handling started.
        shadowOf(app).clearStartedServices();
        service.onHandleIntent(intent);
        // Runs work posted to the main thread during handling, such as the toast, before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Holds for every intent, the NOP one included: handling always ends by leaving the
        // foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
        return service;
    }

    @Test
    public void manualWipeToastsAndStartsMonitor() {
        Util.setWipePolicyRatio(app, 1);
        Util.setToastShortcut(app, true);
        b_2.a(app, true);

        // No auto_wipe extra makes this a manual wipe, which toasts because the toast shortcut is
        // on.
        handle(new Intent(app, WipeService.class));

        assertEquals(app.getString(R.string.toast_start_wipe), ShadowToast.getTextOfLatestToast());
        assertEquals(MWMon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A manual wipe starts MWMon but schedules no alarm.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void autoWipeToastsOnlyWhenAsked() {
        b_2.a(app, 1);
        b_2.a(app, true);
        Intent intent = new Intent(app, WipeService.class).putExtra("auto_wipe", true);

        handle(intent);

        // Without auto_toast an automatic wipe shows no toast and starts no service.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // putExtra changes the same intent, so this second run carries both auto_wipe and
        // auto_toast.
        handle(intent.putExtra("auto_toast", true));
        assertEquals(app.getString(R.string.toast_start_wipe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nopIntentOnlyDropsLockAndNotification() {
        Util.setToastShortcut(app, true);
        b_2.a(app, true);

        // NOP still passes handle()'s lock and foreground checks, yet leaves no notification,
        // toast or service, even with the toast shortcut on.
        WipeService service = handle(new Intent(app, WipeService.class).putExtra("NOP", true));

        assertNull(shadowOf(service).getLastForegroundNotification());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void quietShortcutIsMadeAndThenStartsWipeService() {
        // Built without an intent, WipeQuiet acts as a shortcut maker: it finishes at once with
        // RESULT_OK and a result holding the name, the icon and the launch intent.
        WipeQuiet maker = Robolectric.buildActivity(WipeQuiet.class).create().get();
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        Intent result = shadowOf(maker).getResultIntent();
        assertEquals(app.getString(R.string.app_shortcut_name_quiet), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.ic_wipe_quiet), icon.resourceName);
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // Launched by that shortcut intent, the same activity starts WipeService and finishes.
        WipeQuiet wiper = Robolectric.buildActivity(WipeQuiet.class, shortcut).create().get();

        assertTrue(wiper.isFinishing());
        assertEquals(WipeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tileShowsInactiveAndOpensMainScreen() {
        WipeTileService tile = Robolectric.buildService(WipeTileService.class).create().get();

        // onStartListening sets the tile inactive; onClick opens MWMain.
        tile.onStartListening();
        tile.onClick();

        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals(MWMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
