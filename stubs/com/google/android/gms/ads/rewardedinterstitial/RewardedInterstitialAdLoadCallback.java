// Stand-in for Google Mobile Ads' RewardedInterstitialAdLoadCallback: told whether RewardedInterstitialAd.load gave an ad or an error.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
