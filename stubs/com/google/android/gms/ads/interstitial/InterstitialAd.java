// Stand-in for Google Mobile Ads' InterstitialAd: load posts an ad (or a no-fill error) to the main looper; show reports "showed" at once and posts "dismissed".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandInAdLoader;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            InterstitialAdLoadCallback callback) {
        StandInAdLoader.load(adUnitId,
                () -> callback.onAdLoaded(new InterstitialAd()),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        present(null);
    }
}
