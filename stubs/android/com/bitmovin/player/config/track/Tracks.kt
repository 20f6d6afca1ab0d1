// Stand-in for the player SDK's track descriptions (the SDK is not served).
package com.bitmovin.player.config.track

data class AudioTrack(val id: String, val label: String?)

data class SubtitleTrack(val id: String, val label: String?)
