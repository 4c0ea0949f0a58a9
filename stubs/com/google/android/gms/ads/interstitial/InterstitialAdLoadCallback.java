// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: told whether InterstitialAd.load gave an ad or an error.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
