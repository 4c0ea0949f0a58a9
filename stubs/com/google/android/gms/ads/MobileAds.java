// Stand-in for Google Mobile Ads' MobileAds: SDK start-up (initialize calls its listener once, on the main looper) and the tests' switch failLoads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /** Test hook: while true, every ad load of the stand-ins fails with a LoadAdError. Only tests set it. */
    public static volatile boolean failLoads = false;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAdLoader.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
