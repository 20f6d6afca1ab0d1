/*
 * Gson model of a video-on-demand entry. Several Kotlin names differ from their JSON keys, such as
 * contentId from bookmarkId and seriesId from seriesOriginalId, and the poster and landscape
 * images may be null.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class VodItem(
        @SerializedName("versions") val versions: List<VodVersions>,
        @SerializedName("bookmarkId") val contentId: String?,
        @SerializedName("seriesOriginalId") val seriesId: String?,
        @SerializedName("poster") val posterImage: VodImage?,
        @SerializedName("landscape") val landscapeImage: VodImage?,
        @SerializedName("title") val title: String,
        @SerializedName("originalId") val originalId: String,
        @SerializedName("origin") val origin: String,
        @SerializedName("type") val type: String
) {
}
