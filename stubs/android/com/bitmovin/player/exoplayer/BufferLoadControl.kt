// Stand-in for the player SDK's load control (the SDK is not served): ExoPlayer's loading rules with targets that can change while playing.
package com.bitmovin.player.exoplayer

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DefaultAllocator

/** Times are in seconds. Loading continues up to the maximum buffer and, without preload, only while playing. */
open class BufferLoadControl : LoadControl {
    private val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
    private var preload = true
    private var minBuffer = 50.0
    private var maxBuffer = 50.0
    private var bufferForPlayback = 2.5
    private var bufferForPlaybackAfterRebuffer = 5.0
    private var backwardTargetLevel = 0.0
    private var loading = false

    fun setPreload(preload: Boolean) {
        this.preload = preload
    }

    fun setMinBuffer(seconds: Double) {
        minBuffer = seconds
    }

    fun setMaxBuffer(seconds: Double) {
        maxBuffer = seconds
    }

    fun setBufferForPlayback(seconds: Double) {
        bufferForPlayback = seconds
    }

    fun setBufferForPlaybackAfterRebuffer(seconds: Double) {
        bufferForPlaybackAfterRebuffer = seconds
    }

    fun setBackwardTargetLevel(seconds: Double) {
        backwardTargetLevel = seconds
    }

    fun getForwardTargetLevel(): Double = maxBuffer

    fun getBackwardTargetLevel(): Double = backwardTargetLevel

    /** Forgets the loading state; with resetAllocator also the memory allocated for the buffer. */
    fun reset(resetAllocator: Boolean) {
        loading = false
        if (resetAllocator) allocator.reset()
    }

    private fun Double.toUs() = (this * 1_000_000).toLong()

    override fun onPrepared() = reset(false)

    override fun onTracksSelected(renderers: Array<Renderer>, trackGroups: TrackGroupArray, trackSelections: Array<ExoTrackSelection>) {
        allocator.setTargetBufferSize(DefaultLoadControl.DEFAULT_MUXED_BUFFER_SIZE)
    }

    override fun onStopped() = reset(true)

    override fun onReleased() = reset(true)

    override fun getAllocator(): Allocator = allocator

    override fun getBackBufferDurationUs(): Long = backwardTargetLevel.toUs()

    override fun retainBackBufferFromKeyframe(): Boolean = false

    /**
     * playbackSpeed is ignored and loading stops only at maxBuffer, whereas ExoPlayer's
     * DefaultLoadControl stretches minBuffer above 1x speed and also stops once the allocator
     * reaches its target size.
     */
    override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
        loading = when {
            bufferedDurationUs < minBuffer.toUs() -> preload
            bufferedDurationUs >= maxBuffer.toUs() -> false
            else -> loading
        }
        return loading
    }

    /**
     * playbackSpeed and targetLiveOffsetUs are ignored, whereas DefaultLoadControl measures the
     * buffer at playback speed and caps the threshold at half the live offset.
     */
    override fun shouldStartPlayback(bufferedDurationUs: Long, playbackSpeed: Float, rebuffering: Boolean, targetLiveOffsetUs: Long): Boolean =
        bufferedDurationUs >= (if (rebuffering) bufferForPlaybackAfterRebuffer else bufferForPlayback).toUs()
}
