/*
 * A MediaCodec video renderer that runs a caller-supplied callback each time a decoded frame is
 * sent to the output surface. Both output paths, with and without a scheduled release time, call
 * the callback after the base class has released the buffer. Frames that are skipped or dropped
 * bypass these overrides, so they never trigger the callback.
 */
package com.bitmovin.player.renderer

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener

internal class FrameCallbackVideoRenderer(
    private val onFrameRenderedBlock: () -> Unit,
    context: Context,
    mediaCodecSelector: MediaCodecSelector,
    allowedJoiningTimeMs: Long,
    enableDecoderFallback: Boolean,
    eventHandler: Handler,
    eventListener: VideoRendererEventListener,
    maxDroppedFramesToNotify: Int
) : MediaCodecVideoRenderer(
    context,
    mediaCodecSelector,
    allowedJoiningTimeMs,
    enableDecoderFallback,
    eventHandler,
    eventListener,
    maxDroppedFramesToNotify
) {
    override fun renderOutputBuffer(codec: MediaCodecAdapter, index: Int, presentationTimeUs: Long) {
        // super runs first, so the callback fires only after the buffer has been queued for
        // display. An exception thrown by the base method would skip the callback.
        super.renderOutputBuffer(codec, index, presentationTimeUs)
        onFrameRenderedBlock()
    }

    /**
     * This release-time variant is used on API 21 and above. Overriding it as well makes the
     * callback fire on every API level.
     */
    override fun renderOutputBufferV21(
        codec: MediaCodecAdapter,
        index: Int,
        presentationTimeUs: Long,
        releaseTimeNs: Long
    ) {
        super.renderOutputBufferV21(codec, index, presentationTimeUs, releaseTimeNs)
        onFrameRenderedBlock()
    }
}
