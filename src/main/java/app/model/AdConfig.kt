package app.model

import model.SplashResponse

/** The app's ad settings: whether ads show, and the ad units with their switches. */
data class AdConfig(val showAds: Boolean, val units: SplashResponse.AdsConfig)
