// Stand-in for the ad SDK's Base64 reader, handed on to android.util.Base64.
package com.google.ads;

import android.util.Base64;

public class L {

    /** The bytes of a Base64 string; IllegalArgumentException where it is not Base64. */
    public static byte[] a(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
