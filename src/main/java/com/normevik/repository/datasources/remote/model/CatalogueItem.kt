/*
 * Maps one catalogue entry from JSON and derives its image URLs; the TV_SHOW or EVENT type decides
 * which form of attachment URL both image getters request.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class CatalogueItem(
        @SerializedName("tvShowSeries")
        val tvShow: TvShowSeries?,
        @SerializedName("id")
        val id: Int,
        @SerializedName("prName")
        var prName: String?,
        @SerializedName("externalId")
        var externalId: String?,
        @SerializedName("name")
        val name: String,
        @SerializedName("attachments")
        val attachments: List<Attachment>
) {

        /**
         * Recomputed on each read; a missing tvShowSeries key leaves tvShow null, which yields
         * EVENT.
         */
        val type: String
                get() = if (tvShow == null) {
                        "EVENT"
                } else {
                        "TV_SHOW"
                }

        fun getLandscapeImage(): String? {
                // Takes the first attachment with id HorizontalImage; later matches are ignored,
                // and no match makes the result null.
                val landscapeImage = attachments.firstOrNull { it.id == "HorizontalImage" }
                // TV shows call getImageUrl with 260 and 352, while events use its no-argument
                // form.
                return if (type == "TV_SHOW") {
                        landscapeImage?.let {
                                it.getImageUrl(260, 352)
                        }
                } else {
                        landscapeImage?.let {
                                it.getImageUrl()
                        }
                }
        }

        fun getPosterImage(): String? {
                // Same rule as the landscape getter, keyed on VerticalImage.
                val posterImage = attachments.firstOrNull{ it.id == "VerticalImage" }
                return if (type == "TV_SHOW") {
                        posterImage?.let {
                                it.getImageUrl(260, 352)
                        }
                } else {
                        posterImage?.let {
                                it.getImageUrl()
                        }
                }
        }
}
