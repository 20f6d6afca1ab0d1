// Stand-in for a type of the player SDK that its Koin wiring binds (the SDK is not served); the cast parts read its "off" entry.
package com.bitmovin.player.core.caption

import com.bitmovin.player.config.track.SubtitleTrack

interface CaptionService {
    companion object {
        /** The entry of a subtitle list that turns subtitles off. */
        @JvmField
        val SUBTITLE_OFF = SubtitleTrack("off", "off")
    }
}
