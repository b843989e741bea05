// Stand-in for the ad SDK's log, handed on to android.util.Log.
package com.google.ads.state;

import android.util.Log;

public final class h {
    private static final String TAG = "Ads";

    public static void a(String msg) {
        Log.i(TAG, msg);
    }

    public static void b(String msg) {
        Log.w(TAG, msg);
    }

    public static void b(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
