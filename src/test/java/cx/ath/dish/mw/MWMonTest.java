/*
 * Robolectric tests of MWMon, which starts WipeService in response to screen and unlock
 * broadcasts. wipeAfter clears the started services, sends one action, runs the looper and returns
 * the service started in response, or null. The tests cover which triggers start a wipe and with
 * what extras, and reloading the triggers on AUTO_WIPE_CONFIG_CHANGED. They also cover skipping
 * the wipe when free memory is high, the foreground notification per type, and BootReceiver
 * starting the monitor.
 */
package cx.ath.dish.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ads.b_2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MWMonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent wipeAfter(String action) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void enabledTriggerWithLowMemoryStartsAutoWipe() {
        b_2.a(app, 1, true);
        b_2.b(app, true);
        Robolectric.buildService(MWMon.class).create();

        Intent wipe = wipeAfter(Intent.ACTION_SCREEN_ON);

        assertEquals(WipeService.class.getName(), wipe.getComponent().getClassName());
        assertTrue(wipe.getBooleanExtra("auto_wipe", false));
        assertTrue(wipe.getBooleanExtra("auto_toast", false));
    }

    @Test
    public void screenOffWipeNeverToasts() {
        // The default of true in getBooleanExtra makes a missing auto_toast extra fail this test
        // as well.
        b_2.a(app, 0, true);
        b_2.b(app, true);
        Robolectric.buildService(MWMon.class).create();

        assertFalse(wipeAfter(Intent.ACTION_SCREEN_OFF).getBooleanExtra("auto_toast", true));
    }

    @Test
    public void triggersFollowReloadedConfig() {
        Robolectric.buildService(MWMon.class).create();
        assertNull(wipeAfter(Intent.ACTION_USER_PRESENT));

        // The monitor reads its triggers when it is created. Setting b_2.a(app, 2, true)
        // afterwards changes nothing until AUTO_WIPE_CONFIG_CHANGED is broadcast.
        b_2.a(app, 2, true);
        assertNull(wipeAfter(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent("cx.ath.dish.mw.AUTO_WIPE_CONFIG_CHANGED"));

        assertEquals(WipeService.class.getName(), wipeAfter(Intent.ACTION_USER_PRESENT).getComponent().getClassName());
    }

    @Test
    public void enoughFreeMemoryStartsNoWipe() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Free memory equal to the total means that even an enabled trigger starts no wipe.
        info.availMem = Util.getTotalMemory();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        b_2.a(app, 1, true);
        Robolectric.buildService(MWMon.class).create();

        assertNull(wipeAfter(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void notificationFollowsNotificationType() {
        // Type 0 gives no foreground notification, type 1 uses ic_launcher2, and type 2 uses
        // notify_invisible.
        b_2.c(app, 0);
        assertNull(shadowOf(Robolectric.buildService(MWMon.class).create().get()).getLastForegroundNotification());

        b_2.c(app, 1);
        Notification normal = shadowOf(Robolectric.buildService(MWMon.class).create().get()).getLastForegroundNotification();
        assertEquals(R.drawable.ic_launcher2, normal.icon);

        b_2.c(app, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Notification invisible = shadowOf(Robolectric.buildService(MWMon.class).create().get()).getLastForegroundNotification();
        assertEquals(R.drawable.notify_invisible, invisible.icon);
        // For type 2, when must be within one second of the current time minus elapsedRealtime,
        // which is the moment the device booted.
        assertEquals(System.currentTimeMillis() - SystemClock.elapsedRealtime(), invisible.when, 1000);
    }

    @Test
    public void bootStartsMonitor() {
        // The boot action sent through the app reaches BootReceiver, which must start MWMon.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MWMon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
