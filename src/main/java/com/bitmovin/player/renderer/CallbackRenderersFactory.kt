/*
 * Extends ExoPlayer's DefaultRenderersFactory so that video, metadata and text renderers report
 * back to the caller. The video renderer runs onFrameRenderedBlock after each frame it renders.
 * Each metadata renderer decodes through a MetadataCallbackDecoderFactory that receives
 * onMetadataDecodedListener. Text goes through one TextRenderer backed by TextDecoderFactory. None
 * of the overrides calls super, so these are the only renderers added for these three types.
 * extensionRendererMode is ignored, so no extension decoders are added for them.
 */
package com.bitmovin.player.renderer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.playback.metadata.MetadataCallbackDecoderFactory
import com.bitmovin.player.playback.renderer.text.TextDecoderFactory
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.MetadataRenderer
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.text.TextRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener
import java.util.ArrayList

/**
 * Number of MetadataRenderer instances that buildMetadataRenderers adds.
 */
private const val NUM_OF_METADATA_RENDERERS = 5

internal class CallbackRenderersFactory(context: Context, private val onMetadataDecodedListener: (Metadata, Double) -> Unit,
                                        private val onFrameRenderedBlock: () -> Unit) :
    DefaultRenderersFactory(context) {
    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedJoiningTimeMs: Long,
        out: ArrayList<Renderer>
    ) {
        // This is the only video renderer added. MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY is
        // inherited from DefaultRenderersFactory and sets how many dropped frames are counted
        // before eventListener is told.
        out.add(FrameCallbackVideoRenderer(
            onFrameRenderedBlock,
            context,
            mediaCodecSelector,
            allowedJoiningTimeMs,
            enableDecoderFallback,
            eventHandler,
            eventListener,
            MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY
        ))
    }

    // This decides how many Metadata renderers are created, and the decoder to be used by the renderers.
    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // Each of the five passes builds its own decoder factory around the default factory. All
        // five share the same onMetadataDecodedListener, so the listener may be called from any of
        // them.
        for (i in 0 until NUM_OF_METADATA_RENDERERS) {
            val decoderFactory = MetadataCallbackDecoderFactory(MetadataDecoderFactory.DEFAULT, onMetadataDecodedListener)
            val renderer = MetadataRenderer(output, outputLooper, decoderFactory)
            out.add(renderer)
        }
    }

    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // Only one text renderer is built, and TextDecoderFactory replaces the default subtitle
        // decoder factory.
        val renderer = TextRenderer(output, outputLooper, TextDecoderFactory())
        out.add(renderer)
    }
}
