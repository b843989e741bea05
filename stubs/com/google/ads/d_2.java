// Stand-in for the ad SDK's ad request: ads are not rebuilt here, so it carries nothing.
package com.google.ads;

public class d_2 {
}
