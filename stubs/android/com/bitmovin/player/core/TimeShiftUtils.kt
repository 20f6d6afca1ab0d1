// Stand-in for the player SDK's time-shift helper (the SDK is not served).
package com.bitmovin.player.core

/** A time shift is an offset from the live edge in seconds (zero or less); a positive value is a wall-clock time in seconds. */
object TimeShiftUtils {
    private fun now() = System.currentTimeMillis() / 1000.0

    fun toTimeShift(time: Double): Double = time - now()

    fun toOffset(time: Double): Double = toTimeShift(time)
}
