/*
 * Describes one device; only its name can be changed after construction.
 */
package com.normevik.domain.device

class DeviceItem(
    val id: String,
    var name: String?,
    val last_time_used: String,
    val type: String
)
