/*
 * Static helpers: native memory routines from the memorywiper library and getters and setters over
 * the default shared preferences. The preference keys are wipe_size, wipe_policy_ratio,
 * toast_shortcut and accept_broadcast_intent. There is also a check for installation on external
 * storage. Setters use commit, so each write finishes before the call returns.
 */
package cx.ath.dish.mw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

public class Util {
	static {
		// Runs when Util is first initialized; every native method below depends on it, and a
		// missing library throws UnsatisfiedLinkError here.
		System.loadLibrary("memorywiper");
	}

    public native static int wipe(int size);

	private native static long getMemorySize01();

	private native static long getMemorySize02();

	public native static void init();

	public native static void release();

	public native static void sync();

	/**
	 * The result is the part above lowerLimit, scaled by ratio percent and truncated; a negative
	 * result becomes 0. For example, total 2048, lowerLimit 512 and ratio 45 give 1536 * 0.45 =
	 * 691.2, so 691.
	 */
	public static int calcWipeAmount(long total, long lowerLimit, int ratio) {
		double d = (total - lowerLimit) * (ratio / 100.0);

		return (d < 0.0) ? 0 : (int)d;
	}

	public static int getWipeSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("wipe_size", 128);
	}

	/**
	 * Tries getMemorySize01 first and uses getMemorySize02 only when the first returns zero, a
	 * negative value or throws. If the fallback throws too, 0 is returned.
	 */
	public static long getTotalMemory() { long mem = 0;
		long firstMem;

		try {
			firstMem = getMemorySize01();
		} catch (Exception e) {
			firstMem = 0;
		}

		try {
			mem = (firstMem <= 0) ? getMemorySize02() : firstMem;
		} catch (Exception e) {}

		return mem;
	}

	public static void setWipeSize(Context context, int size) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wipe_size", size).commit();
	}

	public static void setAcceptBroadcast(Context context, boolean accept) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("accept_broadcast_intent", accept).commit();
	}

	public static int getWipePolicyRatio(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("wipe_policy_ratio", 45);
	}

	public static void setWipePolicyRatio(Context context, int ratio) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wipe_policy_ratio", ratio).commit();
	}

	public static void setToastShortcut(Context context, boolean useToast) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("toast_shortcut", useToast).commit();
	}

	public static boolean isAcceptBroadcast(Context context) { return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("accept_broadcast_intent", false); }

	public static boolean isToastShortcut(Context context) { return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("toast_shortcut", false); }

	/**
	 * Below Froyo (API 8) there is no install-location flag, so the files directory path is
	 * compared with the external storage root. From Froyo on, FLAG_EXTERNAL_STORAGE in the
	 * package's ApplicationInfo decides. Any exception leaves the result false.
	 */
	public static boolean isOnExternalStorage(Context context) { boolean flag = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			try {
				String appFilesDir = context.getFilesDir().getAbsolutePath();
				flag =
					!appFilesDir.startsWith("/data/")
					&& appFilesDir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
			} catch (Exception e) {}
		} else {
			PackageManager pm = context.getPackageManager();
			try {
				flag =
					(pm.getPackageInfo(context.getPackageName(), 0)
						.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE)
						== ApplicationInfo.FLAG_EXTERNAL_STORAGE
					;
			} catch (Exception e) {}
		}

		return flag;
	}
}
