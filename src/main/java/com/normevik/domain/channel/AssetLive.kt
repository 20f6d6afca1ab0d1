/*
 * A live channel item that presents its own constructor fields through the IAsset interface. Most
 * interface members read or write a backing field, with null fields read back as empty strings.
 * The on-demand members (synopsis, dates, bookmark, times) return fixed empty or null values. The
 * first element of events is treated as the current program, and setProgram changes which one that
 * is.
 */
package com.normevik.domain.channel

import com.normevik.domain.AbstractItem
import java.io.Serializable

data class AssetLive(
    var title: String,
    var url: String,
    var image: String,
    var carouselImage: String? = null,
    override var id: String,
    var events: List<Program>,
    var prLevel: Int,
    var assetStatus: AssetStatus,
    var typeAsset: String = "LIVE",
    var posterImage: String = "",
    var landscapeImage: String = "",
    var startOverUrl : String,
    var startOverWindow : Int,
    var positionBookmark : String? = "",
    var tokenDRM : String? = ""
) : AbstractItem(), IAsset, Serializable {
    override val idAsset: String
        get() = id
    override val titleAsset: String
        get() = title

    override val backgroundImage: String
        get() = image
    /**
     * A missing carousel image is returned as an empty string rather than null.
     */
    override val logo: String
        get() = carouselImage ?: ""

    override var uri: String
        get() = url
        set(uri) {
            url = uri
        }
    override val status: AssetStatus
        get() = assetStatus
    /**
     * Null when events is empty, so callers must handle having no current program.
     */
    override val currentEvent: Program?
        get() = events.firstOrNull()

    override val prlevel: Int
        get() = prLevel

    override var type: String
        get() = typeAsset
        set(newValue) {
            typeAsset = newValue
        }

    /**
     * A null tokenDRM reads back as an empty string.
     */
    override var drmToken: String
        get() {
            return tokenDRM ?: ""
        }
        set(token) {
            tokenDRM = token
        }

    override val originAsset: String
        get() = ""

    override val extraInfo: String
        get() = ""
    override val synopsisAsset: String
        get() = ""
    override val originTypeAsset: String
        get() = ""
    override val progressPercentage: Int
        get() = 0
    override val bookmarkId: String?
        get() = null
    override val startDate: Long?
        get() = null
    override val endDate: Long?
        get() = null
    /**
     * Writes are discarded, so reads stay null whatever positionBookmark holds.
     */
    override var bookmarkPosition: String?
        get() = null
        set(newValue) {}
    override val serieIDAsset: String?
        get() = null
    override val nameEpisodeAsset: String
        get() = ""
    override val startTime: String
        get() = ""
    override val endTime: String
        get() = ""
    override val formattedStartAndEnd: String
        get() = ""

    // Puts the given program at the head of the event list
    override fun setProgram(program: Program) {
        // Builds a new list instead of changing events in place. For example, events [A, B] with P
        // becomes [P, A, B], and duplicates are kept.
        val listPrograms = arrayListOf<Program>()
        listPrograms.add(0,program)
        listPrograms.addAll(events)
        events = listPrograms
    }

    override fun startOverUrl(): String {
        return startOverUrl
    }

    override fun startOverTime(): Int {
        return startOverWindow
    }
    /**
     * Only the URL changes; startOverWindow keeps its value.
     */
    override fun setNewStartOverUrl(url: String) {
        startOverUrl = url
    }

    /**
     * Builds a blank GUEST asset with no events, level 0, type "LIVE" and a start-over window of
     * 0.
     */
    constructor() : this("","","",null,"", emptyList(),0,
        AssetStatus.GUEST,"LIVE","","","",0,"","")

}
