// Stand-in for Google Mobile Ads' InitializationStatus: the value MobileAds.initialize hands its listener (no members are read).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    public InitializationStatus() {
    }
}
