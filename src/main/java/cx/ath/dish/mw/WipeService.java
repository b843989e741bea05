/*
 * Background memory wiper. onCreate registers a receiver for WIPER_REQ_STAT, broadcasts
 * WIPER_RUNNING and takes a partial wake lock; onDestroy broadcasts WIPER_FINISHED and
 * unregisters. onHandleIntent acts only on the first intent delivered to each instance and runs
 * the wipe as a foreground service. On KitKat and later it also sets a 10-second NOP alarm, which
 * it cancels after the wipe. wipeMemory turns a ratio into megabytes and passes them to the native
 * wipe in chunks.
 */
package cx.ath.dish.mw;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.google.ads.b_2;

public class WipeService extends IntentService {
	/**
	 * Package-visible static, filled in onCreate with the toast_start_wipe text.
	 */
	static String startToastText;

	/**
	 * Counts intents since onCreate; only the first one does any work.
	 */
	private volatile Integer runCount;

	private volatile ToastHandler toastHandler;

	/**
	 * Acquired in onCreate. It is released and nulled when the first intent is manual or a NOP, or
	 * after the wipe, so every release checks for null first.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private BroadcastReceiver statReceiver;



	/**
	 * The system creates services through the no-arg constructor below, which passes the worker
	 * thread name.
	 */
	public WipeService(String name) {
		super(name);

		statReceiver = new WipeStatusReceiver(this);
	}

	public WipeService() {
		this("WipeService");
	}

	/**
	 * The target in megabytes is (total - min_keep_size) * ratio / 100. The ratio comes from b_2.b
	 * for automatic runs and from the wipe_policy_ratio preference otherwise. For example, 2048,
	 * 512 and 45 give 691. If total is not above the keep size, or the ratio is 0, nothing is
	 * wiped. The return value is the number of chunks passed to Util.wipe.
	 */
	private int wipeMemory(boolean automatic) {
		Context context = getApplicationContext();
		long total = 0, lowerLimit = 0;
		try {
			total = Util.getTotalMemory() / (1024 * 1024);
			lowerLimit =
				context.getResources().getInteger(R.integer.min_keep_size);
		} catch (Exception e) {
			total = 0;
		}

		int wipeSize, wipeCount;

		if (total > 0 && total > lowerLimit) {
			int ratio = 0;
			if (automatic) ratio = b_2.b(context);
			else           ratio = Util.getWipePolicyRatio(context);

			wipeSize =
				(int)((ratio != 0) ? ((total - lowerLimit) * (ratio / 100.0)) : 0);
		} else wipeSize = 0;

		if (wipeSize <= 0) wipeCount = 0;
		else {
			wipeCount = 0;
			try {
				// Util.sync is tried only when b_2.e is true, and a failure there does not stop
				// the wipe.
				if (b_2.e(context)) {
					try {
						Util.sync();
					} catch (Exception ex) {}
				}

				Util.init();

				ActivityManager actManager =
					(ActivityManager)context.getSystemService(
						ACTIVITY_SERVICE
					);

				ActivityManager.MemoryInfo memInfo =
					new ActivityManager.MemoryInfo();

				actManager.getMemoryInfo(memInfo);

				int availMem = (int)(memInfo.availMem / (1024 * 1024));

				int cnt = 0;

				// The amount wiped is the larger of the target and the currently available memory
				// in megabytes; a target of 691 with 900 available wipes 900.
				if (wipeSize >= availMem)
					cnt = wipeSize;
				else
					cnt = availMem;

				wipeCount = 0;
				int bufSize = Util.getWipeSize(context);
				// Wipe in chunks no larger than the configured buffer size
				while (cnt > 0) {
					// For example, 900 with a buffer of 128 gives seven chunks of 128 and one of
					// 4, so wipeCount ends at 8.
					int size = (bufSize < cnt) ? bufSize : cnt;
					Util.wipe(size);
					cnt -= size;
					wipeCount++;
				}

				Util.release();
			} catch (Exception e) {}
		}

		// onHandleIntent discards this value.
		return wipeCount;
	}



	/**
	 * Arming and cancelling both build this the same way, with request code 0 and an equal intent,
	 * so AlarmManager.cancel finds the alarm that was set.
	 */
	private PendingIntent createAlarmIntent() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, WipeService.class);
		intent.putExtra("NOP", true);

		return
			PendingIntent.getService(
				context,
				0,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT
			);
	}

	/**
	 * setPackage limits the broadcast to this app's package.
	 */
	static void broadcastAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setPackage(context.getPackageName());

		context.sendBroadcast(intent);
	}

	/**
	 * Id 10 matches the one passed to startForeground.
	 */
	private void stopForegroundNotification() {
		stopForeground(true);
		NotificationManager manager =
			(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(10);
	}



	@Override
	public void onCreate() { super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cx.ath.dish.mw.WIPER_REQ_STAT");
		// The receiver hears WIPER_REQ_STAT from onCreate until onDestroy unregisters it.
		registerReceiver(statReceiver, filter);
		
		WipeService.broadcastAction(this, "cx.ath.dish.mw.WIPER_RUNNING");
		
		startToastText = getString(R.string.toast_start_wipe);

		// Reset for each new service instance.
		runCount = 0;

		toastHandler = new ToastHandler(this);

		PowerManager pm =
			(PowerManager)getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running, not the screen.
		wakeLock = pm.newWakeLock(
			PowerManager.PARTIAL_WAKE_LOCK,
			getClass().getName()
		);

		wakeLock.acquire();
	}

	@Override
	public void onDestroy() { super.onDestroy();
		WipeService.broadcastAction(getApplicationContext(), "cx.ath.dish.mw.WIPER_FINISHED");
		try {
			unregisterReceiver(statReceiver);
		} catch (Exception e) {}

		toastHandler = null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents after the first one in this instance only increment the counter and return.
		synchronized(runCount) {
			runCount++;
			if (runCount > 1) return;

			boolean automatic = intent.getBooleanExtra("auto_wipe", false);

			// Only automatic runs keep the wake lock through the wipe; manual runs drop it right
			// away.
			if (!automatic && wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}

			// A NOP intent, as sent by the alarm, only drops the wake lock and the foreground
			// notification.
			if (intent.getBooleanExtra("NOP", false)) {
				if (wakeLock != null) {
					wakeLock.release();
					wakeLock = null;
				}

				try {
					stopForegroundNotification();
				} catch (Exception e) {}
			} else {

			// Message 0 goes to toastHandler only when toasts are enabled: auto_toast decides for
			// automatic runs and the toast_shortcut preference for manual ones. When toasts are
			// off, toastHandler is set to null.
			boolean useToast = intent.getBooleanExtra("auto_toast", false);
			if (automatic) {
				if (useToast) toastHandler.sendMessage(toastHandler.obtainMessage(0));
				else toastHandler = null;
			} else {
				if (Util.isToastShortcut(getApplicationContext())) toastHandler.sendMessage(toastHandler.obtainMessage(0));
				else toastHandler = null;
			}

			Context context = getApplicationContext();

			Notification notification;

			notification =
				new Notification(
					R.drawable.ic_notification,
					getString(R.string.app_name),
					System.currentTimeMillis()
				);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(), 0);
			// setLatestEventInfo is gone from API 23 on; there the Builder sets the same fields.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				notification =
					new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_notification)
						.setTicker(getString(R.string.app_name))
						.setWhen(notification.when)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(getString(R.string.dlg_msg_wiping_title))
						.setContentIntent(pendingIntent)
						.build();
			else
			notification.setLatestEventInfo(
				context,
				getString(R.string.app_name),
				getString(R.string.dlg_msg_wiping_title),
				pendingIntent
			);
			// The ongoing and no-clear flags stop the notification from being dismissed while the
			// wipe runs.
			notification.flags |= Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
			notification.number = 0;

			startForeground(10, notification);

			// From KitKat on, an exact wake-up alarm 10000 ms out sends the NOP intent; it is
			// cancelled after the wipe below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				PendingIntent stat = createAlarmIntent();

				try {
					AlarmManager mgr =
						(AlarmManager)getSystemService(ALARM_SERVICE);
					mgr.setExact(
						AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + 10000,
						stat
					);
				} catch (Exception e) {}
			}

			wipeMemory(automatic);

			context = getApplicationContext();
			// Manual runs start MWMon after the wipe when b_2.a is true.
			if (!automatic && b_2.a(context)) {
				startService(new Intent(context, MWMon.class));
			}

			stopForegroundNotification();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				PendingIntent stat = createAlarmIntent();

				try {
					AlarmManager mgr =
						(AlarmManager)getSystemService(ALARM_SERVICE);
					mgr.cancel(stat);
				} catch (Exception e) {}
			}

			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
			}
		}
	}
}
