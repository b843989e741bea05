// Stand-in for the ad SDK's ad manager: ads are not rebuilt here; it only keeps the activity that
// an ad would open from, as b_2.a(w, x) reads it.
package com.google.ads.b;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class w {
    public final Ref c;

    public w(Activity activity) {
        c = new Ref(activity);
    }

    public w h() {
        return this;
    }

    public static final class Ref {
        private final WeakReference<Activity> activity;

        Ref(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        public Object a() {
            return activity.get();
        }
    }
}
