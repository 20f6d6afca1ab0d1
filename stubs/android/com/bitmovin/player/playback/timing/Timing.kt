// Stand-in for the player SDK's playback timing contract (the SDK is not served). Times in microseconds.
package com.bitmovin.player.playback.timing

interface TimeInfo {
    fun getWindowStartTime(): Long
    fun getPlaybackTime(): Long
    fun getSegmentEndTime(): Long
    fun getLiveEdge(): Long
}

interface TimeInfoProvider {
    fun getTimeInfo(): TimeInfo?
}
