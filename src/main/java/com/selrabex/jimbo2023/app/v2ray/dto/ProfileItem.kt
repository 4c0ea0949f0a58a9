package com.selrabex.jimbo2023.app.v2ray.dto

/**
 * What the server lists show of a stored server. server and serverPort come from the config's
 * proxy outbound; serverPort is kept as text.
 */
data class ProfileItem(
    val configType: EConfigType,
    var subscriptionId: String = "",
    var remarks: String = "",
    var server: String? = null,
    var serverPort: String? = null,
) {
    companion object {
        fun create(configType: EConfigType): ProfileItem = ProfileItem(configType)
    }
}
