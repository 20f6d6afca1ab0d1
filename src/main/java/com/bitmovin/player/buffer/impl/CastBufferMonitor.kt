/*
 * Reports forward buffer levels for a cast session from the last player state received over the
 * cast event bus. start subscribes onPlayerState to PlayerStateEvent and stop unsubscribes it.
 * Each event received while attached replaces the stored state, which the buffer length getters
 * then read. Target levels are ignored, and preloading is sent to the receiver as a command
 * string.
 */
package com.bitmovin.player.buffer.impl

import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.cast.core.session.CastEventBus
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent

internal class CastBufferMonitor(private val castMessagingService: CastEventBus) :
        PlayerComponent(),
        BufferMonitor {
    /**
     * Null until the first PlayerStateEvent arrives while attached; until then both buffer lengths
     * read as 0.0.
     */
    private var playerState: PlayerState? = null

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        return when (type) {
            BufferType.FORWARD_DURATION -> createBufferLevel(media)
            // Backward buffer is not tracked for cast, so an unset level is returned for either
            // media type.
            BufferType.BACKWARD_DURATION -> BufferLevel.createUnsetBufferLevel(media, type)
        }
    }

    override fun setTargetLevel(type: BufferType, targetLevel: Double) { }

    override val audioBufferLength: Double
        get() = playerState?.audioBufferLength ?: 0.0

    override val videoBufferLength: Double
        get() = playerState?.videoBufferLength ?: 0.0

    override fun preload() {
        castMessagingService.executeCommand("preload")
    }

    override fun start() {
        castMessagingService.addEventListener(
                PlayerStateEvent::class,
                ::onPlayerState
        )

        super.start()
    }

    override fun stop() {
        super.stop()

        castMessagingService.removeEventListener(
                PlayerStateEvent::class,
                ::onPlayerState
        )
    }

    private fun createBufferLevel(type: MediaType): BufferLevel {
        val bufferLength = when (type) {
            MediaType.VIDEO -> videoBufferLength
            MediaType.AUDIO -> audioBufferLength
        }

        // setTargetLevel stores nothing, so the target passed here is always the fixed -1.0.
        return BufferLevel(bufferLength, -1.0, type, BufferType.FORWARD_DURATION)
    }

    private fun onPlayerState(event: PlayerStateEvent) {
        // Events that arrive while isAttached is false are dropped, and the previous state stays
        // in place.
        if (!isAttached) {
            return
        }

        playerState = event.playerState
    }
}
