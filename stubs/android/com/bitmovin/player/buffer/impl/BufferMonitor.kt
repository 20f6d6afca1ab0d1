// Stand-in for the player SDK's buffer contract (the SDK is not served).
package com.bitmovin.player.buffer.impl

import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType

interface BufferMonitor {
    val audioBufferLength: Double
    val videoBufferLength: Double
    fun getLevel(type: BufferType, media: MediaType): BufferLevel
    fun setTargetLevel(type: BufferType, level: Double)
    fun preload()
}
