// Stand-in for the ad SDK's ad activity: ads are not rebuilt here; it holds only the static state
// that b_2 reads and sets.
package com.google.ads;

import android.app.Activity;

import com.google.ads.b.w;

public class AdActivity extends Activity {
    /** Lock for the fields below. */
    public static final Object b = new Object();
    public static Object c = null;
    /** The ad manager that owns the activity. */
    public static w d = null;
    public static Object e = null;
}
