/*
 * Gson-mapped live playback details; playingUrl has no default and must be passed, while the other
 * four nullable fields default to empty strings.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class LivePlayingInfo(
    @SerializedName("playingUrl")
        var playingUrl: String?,
    @SerializedName("url")
        var url: String? = "",
    @SerializedName("casToken")
        var casToken: String? = "",
    @SerializedName("token")
        var token: String? = "",
        @SerializedName("identifier")
    var identifier: String? = ""
)
