/*
 * Holds one recording as a mutable data class and exposes it through the IAsset interface by
 * mapping each interface property onto a field, so writes to uri, type and bookmarkPosition change
 * url, typeAsset and positionBookmark. Interface members that a recording does not use return
 * fixed empty strings, zero or null, and their setters ignore the value. Timing members read start
 * and end as epoch values. The companion builds a placeholder item typed "MORE" that carries only
 * an id and a recording status.
 */
package com.normevik.domain.channel

import com.normevik.domain.AbstractItem
import com.normevik.utils.TimeUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

data class AssetRecording(

    var title: String,
    var synopsis: String,
    var url: String,
    var image: String,
    var smallImage: String? = null,
    override var id: String,
    var assetStatus: AssetStatus,
    var typeAsset: String = "RECORDING",
    var serieID: String? = null,
    var start: Long? = 0,
    var end: Long? = 0,
    var nameEpisode: String?,
    // Recording state; status from IAsset returns assetStatus instead
    var recordingStatus: RecordingType = RecordingType.NONE,
    var contentId: String? = null,
    var positionBookmark: String? = "",
    var `protected`: Boolean = false,

    ) : AbstractItem(), IAsset, Serializable {

    /**
     * Fills every field with an empty string, zero, GUEST, NONE or false, so an instance exists
     * without any real data.
     */
    constructor() : this("","","","",
        "","", AssetStatus.GUEST, "RECORDING",
        "", 0, 0, "",
        RecordingType.NONE, "", "", false)


    override val idAsset get() = id

    override val titleAsset get() = title

    override val synopsisAsset get() = synopsis

    override val backgroundImage get() = image

    /**
     * Falls back to an empty string when no small image is set.
     */
    override val logo get() = smallImage ?: ""

    override var uri: String
        get() = url
        set(uri) {
            url = uri
        }

    override val status get() = assetStatus

    override val serieIDAsset: String? get() = serieID

    override val startDate: Long? get() = start

    override val endDate: Long? get() = end

    override val nameEpisodeAsset: String? get() = nameEpisode

    override val formattedStartAndEnd: String
        get() {
            // Formats in the device's default locale and time zone, treating start and end as
            // epoch milliseconds.
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            return String.format("%s-%s", timeFormat.format(start), timeFormat.format(end))
        }

    override val progressPercentage: Int
        get() = (100 * (TimeUtils.getNowEpoch() - start!!) / (end!! - start!!)).toInt()


    override var type: String
        get() = typeAsset
        set(newValue) {
            typeAsset = newValue
        }

    /**
     * Reading always gives an empty string, and assigned tokens are dropped.
     */
    override var drmToken: String
        get() = ""
        set(token) {}
    override val originAsset get() = ""
    override val originTypeAsset get() = ""
    override val extraInfo get() = ""
    override fun startOverTime(): Int = 0
    override fun startOverUrl() = ""
    override val currentEvent: Program? get() = null
    override val startTime: String get() = ""
    override val endTime: String get() = ""

    override val prlevel get() = 0

    override fun setNewStartOverUrl(url: String) {}
    override fun setProgram(program: Program) {}
    override val bookmarkId: String? get() = null

    /**
     * Reads and writes positionBookmark directly.
     */
    override var bookmarkPosition: String?
        get() = positionBookmark
        set(newValue) {
            positionBookmark = newValue
        }

    companion object {

        /**
         * Marks the item with typeAsset "MORE" and the given status, and leaves all other text
         * blank.
         */
        fun buildAddMoreItemsAsset(id: String, status: RecordingType): AssetRecording {
            return AssetRecording(
                title = "",
                synopsis = "",
                url = "",
                image = "",
                smallImage = "",
                id = id,
                assetStatus = AssetStatus.GUEST,
                typeAsset = "MORE",
                serieID = "",
                start = 0,
                end = 0,
                nameEpisode = "",
                recordingStatus = status,
                contentId = null,
            )
        }
    }
}
