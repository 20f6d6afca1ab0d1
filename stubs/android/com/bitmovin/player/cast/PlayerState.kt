// Stand-in for the player SDK's state of the cast receiver's player (the SDK is not served); times in seconds.
package com.bitmovin.player.cast

data class PlayerState(
    val currentTime: Double = 0.0,
    val duration: Double? = null,
    val isLive: Boolean = false,
    val audioBufferLength: Double = 0.0,
    val videoBufferLength: Double = 0.0,
    private val maxTimeShift: Double = 0.0,
    private val timeShift: Double = 0.0,
) {
    /** The furthest the receiver can shift back from the live edge (zero or less). */
    fun getMaxTimeShift() = maxTimeShift

    fun getTimeShift() = timeShift
}
