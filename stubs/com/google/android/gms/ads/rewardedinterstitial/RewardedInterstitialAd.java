// Stand-in for Google Mobile Ads' RewardedInterstitialAd: load posts an ad (or a no-fill error); show reports "showed" at once, then posts the reward and "dismissed".
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdLoader;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardedInterstitialAd extends StandInFullScreenAd {
    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            RewardedInterstitialAdLoadCallback callback) {
        StandInAdLoader.load(adUnitId,
                () -> callback.onAdLoaded(new RewardedInterstitialAd()),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        present(rewardListener == null ? null : () -> rewardListener.onUserEarnedReward(new RewardItem()));
    }
}
