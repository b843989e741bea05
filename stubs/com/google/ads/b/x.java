// Stand-in for the ad SDK's ad opener: ads are not rebuilt here; it only holds the extras that
// b_2.a(w, x) hands to AdActivity.
package com.google.ads.b;

import android.os.Bundle;

public class x {
    private final Bundle extras = new Bundle();

    public Bundle a() {
        return extras;
    }
}
