package com.selrabex.jimbo2023.app.v2ray.dto

/** The kind of a stored server. CUSTOM is a full v2ray JSON config saved as it came. */
enum class EConfigType {
    CUSTOM
}
