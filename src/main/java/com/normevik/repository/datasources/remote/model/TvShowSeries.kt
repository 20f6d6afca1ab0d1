/*
 * Gson model of a TV series: its attachments, name, optional metadata, genres and contributors,
 * plus two helpers that pick image URLs from the attachments.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.asset.Contributors
import com.normevik.domain.asset.Genre

data class TvShowSeries(
        //Mapped fields
        @SerializedName("attachments")
        val attachments: List<Attachment>,
        @SerializedName("name")
        val name: String,
        @SerializedName("externalId")
        val externalId: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("year")
        val year: String?,
        @SerializedName("prName")
        val prName: String?,
        @SerializedName("genres")
        val genre: List<Genre>?,
        @SerializedName("contributors")
        val contributors: List<Contributors>?,
) {
    fun getLandscapeImage(): String? {
        // Takes the first attachment with id "HorizontalImage". With no match the result is null,
        // and 260 and 352 are passed unchanged to getImageUrl.
        val attachment = attachments.firstOrNull { it.id == "HorizontalImage" }

        return attachment?.let{
            attachment.getImageUrl(260, 352)
        }
    }

    fun getPosterImage(): String? {
        // Same lookup for the "VerticalImage" attachment, passing 426 and 328 to getImageUrl.
        val attachment = attachments.firstOrNull { it.id == "VerticalImage" }

        return attachment?.let {
            attachment.getImageUrl(426, 328)
        }
    }
}
