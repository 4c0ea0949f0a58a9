package appstate

import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key

/** The app's state flags, written over AppPreferences. */
object AnalyticsProvider {

    fun setSmartActive(value: Boolean) = Key.SMART_ACTIVE.setBoolean(value)

    fun setLaunchCount(value: Int) = Key.APP_LAUNCH_COUNT.setInt(value)

    /** The newest version the server announced (APP_VERSION). */
    fun getCurrentVersion(): Float = Key.APP_VERSION.getFloat()

    /** Whether the server forces the update (FORCE_UPDATE). */
    fun getFlagValue(): Boolean? = Key.FORCE_UPDATE.getBoolean()

    fun setFinishOnProgress(value: Boolean) = Key.FINISH_ON_PROGRESS.setBoolean(value)

    fun setReadyToProceed(value: Boolean) = Key.READY_TO_PROCEED.setBoolean(value)

    fun setAdInfoReceived(value: Boolean) = Key.AD_INFO_RECEIVED.setBoolean(value)

    fun setAdShowing(value: Boolean) = Key.AD_SHOWING.setBoolean(value)
}
