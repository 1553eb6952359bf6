// Stand-in for Google Mobile Ads (the ad service is not rebuilt here): serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
        // No ad service to start.
    }
}
