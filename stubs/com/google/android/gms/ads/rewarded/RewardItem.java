// Stand-in for Google Mobile Ads' RewardItem: the reward handed to OnUserEarnedRewardListener (the app reads none of its fields).
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    public RewardItem() {
    }
}
