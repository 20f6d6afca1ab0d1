/*
 * Gson model of a series record from the remote API, mapping its JSON keys onto fields. Two keys
 * are renamed: assetExternalId is read into vodId and name into title.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.AbstractItem
import com.normevik.domain.asset.TvShowSeries
import com.normevik.domain.asset.UniqueVideo

/**
 * id overrides the property declared by AbstractItem, so a Series can be passed wherever an
 * AbstractItem is expected. The url and vodId defaults are set by the Kotlin constructor; Gson can
 * build the object without calling it, leaving absent keys null.
 */
data class Series(
        @SerializedName("url") var url: String? = "",
        @SerializedName("attachments") var attachments: List<Attachment>,
        @SerializedName("id") override var id: String,
        @SerializedName("externalId") var externalId: String?,
        @SerializedName("prLevel") var prLevel: Int,
        @SerializedName("prName") var prName: String?,
        @SerializedName("assetExternalId") var vodId: String? = null,
        @SerializedName("name") var title: String?,
        @SerializedName("responseElementType") var responseElementType: String?,
        @SerializedName("contentType") var contentType: String?,
        @SerializedName("tvShowSeries") var tvShowSeries: TvShowSeries?,
        @SerializedName("seasonNumber") var seasonNumber: Int?,
        @SerializedName("seriesExternalId") var seriesExternalId: String?,
        @SerializedName("description") var description: String?,
        @SerializedName("uniqueVideos") val uniqueVideos: List<UniqueVideo>?
) : AbstractItem() {
}
