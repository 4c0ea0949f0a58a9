package ads

import com.google.android.gms.ads.interstitial.InterstitialAd

/** Interstitials kept between screens: the smart disconnect ad the main screen shows, and the connect ad. */
object InterstitialHolder {
    var interstitialAd: InterstitialAd? = null
}
