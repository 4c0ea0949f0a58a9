package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nonagon.signalgeneration.a_2
import util.BundleBuilder

/**
 * ناظر بر رویدادهای آگهی NativeBanner در AdMob
 */
class NativeBannerAdListener : AdListener() {
    /**
     * Every event uses label "NativeBanner" with an empty detail. Only onAdFailedToLoad fills
     * detail, with the error's domain, code and message.
     */
    override fun onAdClicked() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        a_2.w("NatDisDialogAdClicked99.0", bundle)
    }

    override fun onAdClosed() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        a_2.w("NatDisDialogAdClosed99.0", bundle)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Starts empty and receives the error text once, so detail is domain, then code, then
        // message.
        var errorMessage = ""
        errorMessage +=
            a_2.p("domain: ", adError.domain, ", code: ", adError.code, ", message: ")
                .append(adError.message).toString()

        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", errorMessage
        )
        a_2.w("NatDisDialogAdFailedToLoad99.0", bundle)
    }

    override fun onAdImpression() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        a_2.w("NatDisDialogAdImpression99.0", bundle)
    }

    override fun onAdLoaded() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        a_2.w("NatDisDialogAdLoaded99.0", bundle)
    }

    override fun onAdOpened() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        a_2.w("NatDisDialogAdOpened99.0", bundle)
    }

    override fun onAdSwipeGestureClicked() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        a_2.w("NatDisDialogAdSwipeGestureClicked99.0", bundle)
    }
}
