// Stand-in for the player SDK's buffer model (the SDK is not served).
package com.bitmovin.player.model.buffer

import com.bitmovin.player.model.MediaType

enum class BufferType { FORWARD_DURATION, BACKWARD_DURATION }

/** How much is buffered and how much is wanted, in seconds. */
data class BufferLevel(val level: Double, val targetLevel: Double, val media: MediaType, val type: BufferType) {
    companion object {
        /** A level that is not known, such as the back buffer of a cast receiver. */
        @JvmStatic
        fun createUnsetBufferLevel(media: MediaType, type: BufferType) = BufferLevel(-1.0, -1.0, media, type)
    }
}
