/*
 * Holds the remote config in three nested groups: app settings, ad settings and update info. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor, and a
 * reader that builds objects through it keeps the defaults for fields the JSON leaves out.
 */
package model

/** The remote config that saveConfig copies into AppPreferences. */
data class SplashResponse(
    val config: Config = Config(),
    val ads: Ads = Ads(),
    val update: Update = Update(),
) {
    /**
     * App behaviour settings. Text fields default to null, flags to false and numbers to 0, except
     * delaySmart, which starts at 350. The two timezone lists stay null, not empty, when absent.
     */
    data class Config(
        val telegramAddress: String? = null,
        val instagramAddress: String? = null,
        val youtubeAddress: String? = null,
        val googlePlayLink: String? = null,
        val autoConnect: Boolean = false,
        val emailAddress: String? = null,
        val policyLink: String? = null,
        val aboutLink: String? = null,
        val userConnectionLimit: Int = 0,
        val connectDelay: Int = 0,
        val disConnectDelay: Int = 0,
        val userAutoHandler: Long = 0,
        val dnsServer: String? = null,
        val autoConnectPing: Boolean = false,
        val connectionPing: Boolean = false,
        val clickToCon: Boolean = false,
        val foreignSmart: Boolean = false,
        val restartTimeLimitEnabled: Boolean = false,
        val restartTimeLimit: Int = 0,
        val delaySmart: Int = 350,
        val smartServer: String? = null,
        val loadSmartTogether: Boolean = false,
        val selectedTimezones: List<String>? = null,
        val blockedTimezones: List<String>? = null,
        val staticConfigDelay: Int = 0,
        val loadAdsByVpn: Boolean = false,
        val adsOutsideIran: Boolean = false,
        val adsInIran: Boolean = false,
    )

    /**
     * A master flag plus the per-unit settings. adsConfig defaults to an AdsConfig with every unit
     * id null and every flag false, so it is never null unless set so explicitly.
     */
    data class Ads(
        val showAdmobAds: Boolean = false,
        val adsConfig: AdsConfig = AdsConfig(),
    )

    /**
     * Each placement has a unit id and an active flag, and several have an in-Iran flag.
     * appOpenActive and appOpenInIran are var, the only mutable fields in this response, so they
     * can be changed after parsing. Being constructor properties, they also take part in equals
     * and hashCode.
     */
    data class AdsConfig(
        val appId: String? = null,
        val appOpenAdUnit: String? = null,
        var appOpenActive: Boolean = false,
        var appOpenInIran: Boolean = false,
        val bannerNativeAdUnit1: String? = null,
        val bannerNativeActive1: Boolean = false,
        val bannerNative1InIran: Boolean = false,
        val bannerNativeAdUnit2: String? = null,
        val bannerNativeActive2: Boolean = false,
        val bannerNative2InIran: Boolean = false,
        val bannerNativeAdUnit3: String? = null,
        val bannerNativeActive3: Boolean = false,
        val bannerNative3InIran: Boolean = false,
        val rewardAdUnit: String? = null,
        val rewActive: Boolean = false,
        val rewardInterstitialDisconnectAdUnit: String? = null,
        val rewIntDisActive: Boolean = false,
        val rewardInterstitialConnectAdUnit: String? = null,
        val rewIntConActive: Boolean = false,
        val interstitialDisconnectAdUnit: String? = null,
        val intDisActive: Boolean = false,
        val interstitialConnectAdUnit: String? = null,
        val intConActive: Boolean = false,
        val isGdprActive: Boolean = false,
        val intSmartConActive: Boolean = false,
        val intSmartDisconnectActive: Boolean = false,
        val interstitialSmartConnectAdUnit: String? = null,
        val interstitialSmartDisconnectAdUnit: String? = null,
        val intSmartConInterval: Int = 0,
        val intSmartDisconnectInterval: Int = 0,
    )

    /**
     * appVersion is a Float and is 0 when absent. Both update texts default to null.
     */
    data class Update(
        val updateText: String? = null,
        val englishUpdateText: String? = null,
        val appVersion: Float = 0f,
        val forceUpdate: Boolean = false,
    )
}
