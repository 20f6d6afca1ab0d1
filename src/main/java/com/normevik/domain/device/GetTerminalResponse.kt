package com.normevik.domain.device

import com.google.gson.annotations.SerializedName

/**
 * The terminals registered on the household.
 */
class GetTerminalResponse(
    @SerializedName("terminals")
    val terminals: List<DeviceItemClient>
)
