package app.mapper

import app.model.AdConfig
import model.SplashResponse

/** From the server's ads block to the app's AdConfig. */
class AdMapper {
    fun mapExternalToAdConfig(ads: SplashResponse.Ads): AdConfig =
        AdConfig(showAds = ads.showAdmobAds, units = ads.adsConfig)
}
