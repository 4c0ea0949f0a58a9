package util

import android.os.Bundle

object BundleBuilder {

    /** A bundle of string pairs: key, value, key, value, … */
    fun build(vararg keysAndValues: String): Bundle {
        val bundle = Bundle()
        for (i in keysAndValues.indices step 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1])
        return bundle
    }

    /** Throws when an event arrives without its value. */
    fun verify(value: Any?) {
        requireNotNull(value)
    }
}
