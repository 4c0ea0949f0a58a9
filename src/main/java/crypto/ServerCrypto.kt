package crypto

import android.content.Context
import util.transform

/** The smart server's config as the server sends it, in the same encoding as the base address. */
object ServerCrypto {

    fun decrypt(context: Context, value: String): String = transform(context, value)
}
