package util

import android.content.Context
import android.util.Base64

/** Decodes a value the app's server sends: Base64 of UTF-8 text. */
fun transform(context: Context, value: String): String =
    String(Base64.decode(value.trim(), Base64.DEFAULT), Charsets.UTF_8)
