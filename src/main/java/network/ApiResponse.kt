package network

/** The server's answer to sendAdvertiseInfo. */
data class ApiResponse(
    val code: Int = 0,
    val isIranian: Boolean? = null,
    val showDialog: Boolean? = null,
    val accepted: Boolean? = null,
)
