/*
 * Wraps one video-on-demand item so it can be handled through the common asset interface. Each
 * interface member reads or writes a constructor property, or the nested VodInfo for origin and
 * bookmark id. Members that only fit scheduled programs return null, empty text or zero, and the
 * program and start-over setters do nothing.
 */
package com.normevik.domain.channel

import com.normevik.domain.AbstractItem
import com.normevik.domain.cms.ParentalRatingTypes
import com.normevik.utils.TextTransform
import java.io.Serializable

data class AssetVod(
    var title: String,
    var url: String,
    override var id: String,
    var prLevel: Int,
    var assetStatus: AssetStatus,
    var typeAsset: String = "VOD",
    var subtype: String? = "",
    var posterImage: String = "",
    var posterImageOrigin: String = "",
    var landscapeImage: String = "",
    var vodInfo: VodInfo = VodInfo(),
    var token: String? = "",
    var originalId: String? = "",
    var positionBookmark: String? = "",
    var prName: String? = "",
) : AbstractItem(), IAsset, Serializable {

    /**
     * Fills every property with an empty or zero value, with status GUEST and type VOD.
     */
    constructor() : this("", "", "", 0, AssetStatus.GUEST, "VOD", "", "", "", "", VodInfo(), "", "", "")

    override val idAsset: String
        get() = id

    override val titleAsset: String
        get() = title

    /**
     * Prefers the landscape image: with landscapeImage empty and posterImage "p.jpg" this yields
     * "p.jpg", and if both are empty it yields an empty string.
     */
    override val backgroundImage: String
        get() = if (landscapeImage.isNotEmpty()) landscapeImage else posterImage

    override val logo: String
        get() = posterImage ?: ""

    /**
     * Alias of url: setting uri changes url, which is a constructor property and so takes part in
     * the generated equals and copy.
     */
    override var uri: String
        get() = url
        set(uri) {
            url = uri
        }

    override val status: AssetStatus
        get() = assetStatus

    override val originAsset: String
        get() = vodInfo.origin

    override val originTypeAsset: String
        get() = vodInfo.originType

    override val currentEvent: Program?
        get() = null

    override val endDate: Long?
        get() = null

    override val startDate: Long?
        get() = null

    override val endTime: String
        get() = ""

    /**
     * Joins subgenre, year and rating with " | ". A null or empty prName falls back to the text
     * ParentalRatingTypes gives for prLevel.
     */
    override val extraInfo: String
        get() = "${TextTransform.textTransform(vodInfo.subgenre)} | ${vodInfo.year} | ${if (prName?.isNotEmpty() == true) prName else ParentalRatingTypes.valToString(prLevel)}"

    override fun setNewStartOverUrl(url: String) {}

    override val formattedStartAndEnd: String
        get() = ""

    override val nameEpisodeAsset: String
        get() = ""

    override var type: String
        get() = typeAsset
        set(value) {
            typeAsset = value
        }

    override val prlevel: Int
        get() = prLevel

    /**
     * A null token reads as an empty string, while the setter only ever stores non-null values.
     */
    override var drmToken: String
        get() {
            return token ?: ""
        }
        set(value) {
            token = value
        }

    override var bookmarkPosition: String?
        get() = positionBookmark
        set(newValue) {
            positionBookmark = newValue
        }

    // Without an id of its own, the bookmark is kept under the video played.
    override val bookmarkId: String
        get() = vodInfo.bookmarkId.ifEmpty { vodInfo.origin }

    override val synopsisAsset: String
        get() = ""

    override val serieIDAsset: String?
        get() = null

    override val startTime: String
        get() = ""

    override val progressPercentage: Int
        get() = 0

    override fun setProgram(program: Program) {

    }

    override fun startOverTime(): Int {
        return 0
    }

    override fun startOverUrl(): String {
        return ""
    }

    companion object {
        /**
         * Builds a placeholder item of type MORE that has the given id and otherwise empty fields.
         */
        fun buildAddMoreItemsAsset(id: String, origin: String, originType: String): AssetVod {
            return AssetVod(
                "",
                "",
                id,
                0,
                AssetStatus.GUEST, "MORE", "", "", "", "", VodInfo()
            )
        }
    }
}
