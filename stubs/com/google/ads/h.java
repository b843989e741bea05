// Stand-in for the ad SDK's ad view: ads are not rebuilt here, so it loads and shows nothing.
package com.google.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class h extends ViewGroup {

    public h(Activity activity, g size, String adUnitId) {
        super(activity);
    }

    /** Would load an ad for the request; the stand-in loads nothing. */
    public void a(d_2 request) {
    }

    /** Would destroy the ad; the stand-in holds none. */
    public void a() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
