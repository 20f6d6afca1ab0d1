// Stand-in for the player SDK's time extension (the SDK is not served).
package com.bitmovin.player.util.time

/** Microseconds to seconds. */
fun Long.toSeconds(): Double = this / 1_000_000.0
