// Stand-in for the player SDK's buffer model (the SDK is not served).
package com.bitmovin.player.model.buffer

import com.bitmovin.player.model.MediaType

enum class BufferType { FORWARD_DURATION, BACKWARD_DURATION }

/** How much is buffered and how much is wanted, in seconds. */
data class BufferLevel(val level: Double, val targetLevel: Double, val media: MediaType, val type: BufferType)
