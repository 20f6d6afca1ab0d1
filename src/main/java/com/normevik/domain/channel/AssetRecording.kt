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
    private var id: String,
    var assetStatus: AssetStatus,
    var typeAsset: String = "RECORDING",
    var serieID: String? = null,
    var start: Long? = 0,
    var end: Long? = 0,
    var nameEpisode: String?,
    // Recording state; getStatus() from IAsset returns assetStatus instead
    var status: RecordingType = RecordingType.NONE,
    var contentId: String? = null,
    var positionBookmark: String? = "",
    var `protected`: Boolean = false,

    ) : AbstractItem(), IAsset, Serializable {

    /**
     * Arguments follow the primary constructor order, and the sixth is id. Reordering the
     * parameters would silently shift these values.
     */
    constructor() : this("","","","",
        "","", AssetStatus.GUEST, "RECORDING",
        "", 0, 0, "",
        RecordingType.NONE, "", "", false)


    override fun getIdAsset() = id

    override fun getTitleAsset() = title

    override fun getSynopsisAsset() = synopsis

    override fun getBackgroundImage() = image

    /**
     * A null smallImage is reported as an empty string.
     */
    override fun getLogo() = smallImage ?: ""

    override fun getUri() = url

    override fun getStatus() = assetStatus

    fun setId(id: String) {
        this.id = id
    }

    override fun getId() = id

    override fun setUri(uri: String) {
        url = uri
    }

    override fun getSerieIDAsset(): String? = serieID

    override fun getStartDate(): Long? = start

    override fun getEndDate(): Long? = end

    override fun getNameEpisodeAsset(): String? = nameEpisode

    override fun getFormattedStartAndEnd(): String {
        // Long values are formatted as epoch milliseconds in the default time zone, e.g.
        // "20:00-21:30". A null start or end fails.
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        return String.format("%s-%s", timeFormat.format(start), timeFormat.format(end))
    }

    /**
     * Percentage of start..end already elapsed, not clamped: before start it is negative, past end
     * above 100. E.g. start 1000, end 2000, now 1500 gives 50. A null start or end throws, and
     * equal start and end divide by zero.
     */
    override fun getProgressPercentage(): Int =
        (100 * (TimeUtils.getNowEpoch() - start!!) / (end!! - start!!)).toInt()


    override fun getType(): String {
        return typeAsset
    }

    override fun setType(newValue: String) {
        typeAsset = newValue
    }

    override fun getDrmToken() = ""
    override fun setDrmToken(token: String) {}
    override fun getOriginAsset() = ""
    override fun getOriginTypeAsset() = ""
    override fun getExtraInfo() = ""
    override fun startOverTime(): Int = 0
    override fun startOverUrl() = ""
    override fun getCurrentEvent(): Program? = null
    override fun getStartTime(): String = ""
    override fun getEndTime(): String = ""

    override fun getPrlevel() = 0

    override fun setNewStartOverUrl(url: String) {}
    override fun setProgram(program: Program) {}
    override fun getBookmarkId(): String? = null

    override fun getBookmarkPosition(): String? {
        return positionBookmark
    }
    override fun setBookmarkPosition(newValue: String) {
        positionBookmark = newValue
    }

    companion object {

        /**
         * Placeholder entry typed "MORE", where only id and status carry data.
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
                status = status,
                contentId = null,
            )
        }
    }
}
