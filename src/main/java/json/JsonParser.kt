package json

import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Gson parsing for the app's JSON texts. */
object JsonParser {

    private val gson = Gson()

    /** Throws when json is not valid JSON for type, or is empty. */
    fun <T> fromJson(type: Class<T>, json: String?): T =
        gson.fromJson(json, type) ?: throw JsonParseException("Empty JSON for ${type.simpleName}")
}
