// Stand-in for the player SDK's source types (the SDK is not served).
package com.bitmovin.player.config.media

import com.bitmovin.player.config.vr.VrConfiguration

class SourceItem {
    var videoCodecPriority: Array<String>? = null
    var audioCodecPriority: Array<String>? = null
    var vrConfiguration: VrConfiguration? = VrConfiguration()
}

/** The sources to play and where playback starts in them (seconds, counted from the reference point). */
class SourceConfiguration {
    val sourceItems = mutableListOf<SourceItem>()
    val firstSourceItem: SourceItem? get() = sourceItems.firstOrNull()
    var startOffset = 0.0
    var startOffsetTimelineReference: TimelineReferencePoint? = null
}

enum class TimelineReferencePoint { START, END }
