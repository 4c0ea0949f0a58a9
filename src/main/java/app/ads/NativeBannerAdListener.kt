/*
 * Logs each AdMob lifecycle callback of a native banner as an analytics event, with one event name
 * per callback and all of them under the label NativeBanner. Only the load failure fills the
 * detail field, using error text built by AnalyticsEvents.adErrorText, and every other callback
 * sends an empty detail. The listener holds no state.
 */
package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import util.AnalyticsEvents
import util.BundleBuilder

/**
 * ناظر بر رویدادهای آگهی NativeBanner در AdMob
 */
class NativeBannerAdListener : AdListener() {
    /**
     * Click, open and close are each logged on their own, and the listener does not link them to
     * one another.
     */
    override fun onAdClicked() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        AnalyticsEvents.logEvent("NatDisDialogAdClicked99.0", bundle)
    }

    override fun onAdClosed() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        AnalyticsEvents.logEvent("NatDisDialogAdClosed99.0", bundle)
    }

    /**
     * The failure is only reported, and nothing here triggers a retry or a fallback.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // detail is domain, then code, then message.
        val errorMessage =
            AnalyticsEvents.adErrorText("domain: ", adError.domain, ", code: ", adError.code, ", message: ")
                .append(adError.message).toString()

        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", errorMessage
        )
        AnalyticsEvents.logEvent("NatDisDialogAdFailedToLoad99.0", bundle)
    }

    override fun onAdImpression() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        AnalyticsEvents.logEvent("NatDisDialogAdImpression99.0", bundle)
    }

    override fun onAdLoaded() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        AnalyticsEvents.logEvent("NatDisDialogAdLoaded99.0", bundle)
    }

    override fun onAdOpened() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        AnalyticsEvents.logEvent("NatDisDialogAdOpened99.0", bundle)
    }

    /**
     * Swipe-gesture clicks get their own event name, separate from ordinary clicks.
     */
    override fun onAdSwipeGestureClicked() {
        val bundle = BundleBuilder.build(
            "label", "NativeBanner", "detail", ""
        )
        AnalyticsEvents.logEvent("NatDisDialogAdSwipeGestureClicked99.0", bundle)
    }
}
