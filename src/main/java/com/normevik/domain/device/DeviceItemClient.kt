package com.normevik.domain.device

import com.google.gson.annotations.SerializedName

/**
 * Wire form of a registered terminal.
 */
data class DeviceItemClient(
    @SerializedName("serialNumber")
    val serialNumber: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("model")
    val model: DeviceModel
)

/**
 * The terminal's model; categoryExternalId is one of [com.normevik.domain.cms.DevicesTypes].
 */
data class DeviceModel(
    @SerializedName("categoryExternalId")
    val categoryExternalId: String
)
