package app.model

/** The server's remote config: one text value. */
data class RemoteConfigResponse(val config: String? = null)
