/*
 * Holds one entry of a services list parsed by Gson, as an AbstractItem whose id comes from the
 * JSON id field, carrying a playback url, parental rating level and name, and optional series and
 * unique-video data.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.AbstractItem
import com.normevik.domain.asset.TvShowSeries
import com.normevik.domain.asset.UniqueVideo

/**
 * Only url and vodId have defaults, an empty string and null; JSON key assetExternalId fills vodId
 * and name fills title.
 */
data class Channel(
        @SerializedName("url")
        var url: String? = "",
        @SerializedName("attachments")
        var attachments: List<Attachment>,
        @SerializedName("id")
        override val id: String,
        @SerializedName("externalChannelId")
        var externalChannelId: String,
        @SerializedName("prLevel")
        var prLevel: Int,
        @SerializedName("prName")
        var prName: String?,
        @SerializedName("assetExternalId")
        var vodId: String? = null,
        @SerializedName("name")
        var title: String?,
        @SerializedName("externalId")
        var externalId: String?,
        @SerializedName("responseElementType")
        var responseElementType: String?,
        @SerializedName("contentType")
        var contentType: String?,
        @SerializedName("tvShowSeries")
        var tvShowSeries: TvShowSeries?,
        @SerializedName("uniqueVideos")
        val uniqueVideos: List<UniqueVideo>?
) : AbstractItem() {
}
