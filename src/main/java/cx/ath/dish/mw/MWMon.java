/*
 * A long-running service that watches screen-on, screen-off and unlock events, and reloads its
 * trigger settings on a config-change broadcast, all through one receiver registered in onCreate.
 * refreshConfig turns the stored settings into per-event flags and a free-memory threshold in
 * megabytes, and isMemoryLow compares current free memory with that threshold. startAutoWipe
 * launches WipeService with auto_wipe set. onCreate also puts the service in the foreground with a
 * notification, and onStartCommand returns START_STICKY.
 */
package cx.ath.dish.mw;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.ads.b_2;

public class MWMon extends Service {
	
	boolean wipeOnScreenOn;
	boolean wipeOnScreenOff;
	boolean wipeOnUserPresent;
	/**
	 * The free-memory threshold in whole megabytes, computed by refreshConfig.
	 */
	int wipeThreshold;

    /**
     * Reused by every isMemoryLow call, so onCreate must create it first.
     */
    ActivityManager.MemoryInfo memoryInfo;

    //监听配置变化和屏幕状态的广播
    private BroadcastReceiver monitorReceiver = new MonitorReceiver(this);
    //定义默认保持的内存大小
    private int minKeepSize;
	boolean autoToast;

	//从设置中重新读取自动清理的配置
	final void refreshConfig() {
		Context context = getApplicationContext();

        //加载设置，读取各个自动清理触发条件是否开启
		wipeOnScreenOn = b_2.b(context, 1);
		wipeOnScreenOff = b_2.b(context, 0);
		wipeOnUserPresent = b_2.b(context, 2);

        //1048576 = 1024 * 1024 = 1Mbyte
		wipeThreshold = (int)((Util.getTotalMemory() / 1048576L - minKeepSize) * (b_2.b(context) / 100.0));
		autoToast = b_2.c(context);
	}

	//启动自动清理服务
	void startAutoWipe(Context context, boolean showToast) {
		Intent intent = new Intent(context, WipeService.class);
		// auto_wipe marks this start as automatic, and the toast flag is passed on in the intent.
		intent.putExtra("auto_wipe", true);
		intent.putExtra("auto_toast", showToast);
		startService(intent);
	}

	//空闲内存（MB）低于阈值时返回 true
	boolean isMemoryLow() {
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		// Example: 400 MB free against a threshold of 415 returns true; equal values return false.
		return (int) (memoryInfo.availMem / 1048576L) < wipeThreshold;
	}

	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        minKeepSize = getResources().getInteger(R.integer.min_keep_size);
        memoryInfo = new ActivityManager.MemoryInfo();

        //注册广播接受的内容
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cx.ath.dish.mw.AUTO_WIPE_CONFIG_CHANGED");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered in code, so this
        // registration cannot be moved to the manifest.
        registerReceiver(monitorReceiver, intentFilter);
        
        try {
        	refreshConfig();
		} catch (Exception e) {
			// If the settings cannot be read, the service shows an error and stops itself;
			// onDestroy then unregisters the receiver.
			Toast.makeText(getApplicationContext(), getString(R.string.toast_unexpected_error), Toast.LENGTH_LONG).show();
			stopSelf();
		}

        // Before JELLY_BEAN_MR2 the notification is always posted, with icon 0; from that level
        // on, b_2.d decides whether one is shown and which icon and time it uses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                //创建新的消息通知，显示 TICKER 字符串和当前时间
                Notification notification = new Notification(0, "Memory Wiper Monitor", System.currentTimeMillis());
                //点击通知时打开主界面
                Intent intent = new Intent(getApplicationContext(), MWMain.class);
                PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
                //参数分别是当前的上下文，标题，显示内容，PendingIntent
                notification.setLatestEventInfo(getApplicationContext(), "Memory Wiper", "Monitoring triggers", pi);
                //开启前台服务
                startForeground(99, notification);
            } catch (Exception e) {
            }
        } else {
            Context context = getApplicationContext();
            int notifyType = b_2.d(context);
            //类型为 0 时不显示通知
            if (notifyType != 0) {
                long time = System.currentTimeMillis();
                int resId = R.drawable.ic_launcher2;

                switch (notifyType) {
                    case 1:
                        time = System.currentTimeMillis();
                        break;
                    case 2:
                        //使用透明图标，并把时间设为系统启动的时刻
                        resId = R.drawable.notify_invisible;
                        // Subtracting the uptime from the current time gives the boot moment; for
                        // example, one hour of uptime places the time an hour ago.
                        time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                        break;
                    default:
                        break;
                }

                try {
                    Notification notification = new Notification(resId, "Memory Wiper Monitor", time);
                    //点击通知时启动清理服务
                    Intent intent = new Intent(context, WipeService.class);
                    // Tapping this notification starts WipeService without the auto_wipe extra.
                    PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
                    // setLatestEventInfo is gone from API 23 on; there the Builder sets the same fields.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        notification = new Notification.Builder(context).setSmallIcon(resId).setTicker("Memory Wiper Monitor").setWhen(time)
                            .setContentTitle("Memory Wiper").setContentText(getString(R.string.monitor_summary_text)).setContentIntent(pi).build();
                    else
                    //参数分别是当前的上下文，标题，显示内容，PendingIntent
                    notification.setLatestEventInfo(getApplicationContext(), "Memory Wiper", getString(R.string.monitor_summary_text), pi);
                    //开启前台服务
                    startForeground(99, notification);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may recreate the service after killing it and call this
        // with a null intent, which this method ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(monitorReceiver);
        } catch (Exception e) {
        }

        try {
            // stopForeground(true) also removes the notification posted under id 99.
            stopForeground(true);
        } catch (Exception e) {
        }
    }

}
