/*
 * Gson fills the services and items lists of a reply here, and getType reports which of the two
 * came back filled.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class AssetResponse (
    @SerializedName("services")
    val channels: List<Channel>?,
    @SerializedName("items")
    val vodItems: List<VodItem>?
) {
    fun getType(): String {
        // Exactly one non-empty list gives VOD or LIVE; both filled, or both null or empty, gives
        // none.
        return when {
            channels.isNullOrEmpty() &&
                    !vodItems.isNullOrEmpty() -> "VOD"
            vodItems.isNullOrEmpty() &&
                    !channels.isNullOrEmpty() -> "LIVE"
            else -> "none"
        }
    }
}
