// Stand-in for Google Mobile Ads' AppOpenAd and its load callback: load posts an ad (or a no-fill error); show reports "showed" at once and posts "dismissed".
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAdLoader;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class AppOpenAd extends StandInFullScreenAd {
    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AppOpenAdLoadCallback callback) {
        StandInAdLoader.load(adUnitId,
                () -> callback.onAdLoaded(new AppOpenAd()),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        present(null);
    }

    /** Told whether AppOpenAd.load gave an ad or an error. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
