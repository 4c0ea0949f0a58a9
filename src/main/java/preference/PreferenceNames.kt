package preference

import android.content.Context

object PreferenceNames {
    /** The default preferences file of the app, as the settings screens write it. */
    @JvmStatic
    fun defaultName(context: Context): String = context.packageName + "_preferences"
}
