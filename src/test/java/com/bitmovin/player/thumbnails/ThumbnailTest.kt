/*
 * Drives a ThumbnailTrackController through the event dispatcher. Publishing a SourceLoadedEvent
 * that carries a thumbnail track URL makes the controller load the track with ThumbnailLoader and
 * WebVttThumbnailParser, using background scopes. After that, getThumbnail answers by playback
 * position, and a track that cannot be loaded is reported as a WarningEvent code. Loading finishes
 * in the background, so the tests poll with BackendTest.waitUntil, which idles the main looper
 * between checks.
 */
package com.bitmovin.player.thumbnails

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.config.ThumbnailTrack
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.event.subscription.EventDispatcher
import com.bitmovin.player.modules.DeficiencyServiceFactory
import com.bitmovin.player.modules.ScopeProviderFactory
import com.bitmovin.player.offline.parser.WebVttThumbnailParser
import com.normevik.BackendTest.Companion.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThumbnailTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = EventDispatcher(Handler(Looper.getMainLooper()))
    private val scopes = ScopeProviderFactory.create()
    /**
     * start() is called when the controller is built, so it is running before any test publishes a
     * source.
     */
    private val controller = ThumbnailTrackController(
        scopes, events, DeficiencyServiceFactory.create(events), ThumbnailLoader(context.assets, scopes, WebVttThumbnailParser())
    ).apply { start() }

    /** Loads a track given as a file URL, as a track on the device is given. */
    private fun load(file: File) = events.publish(SourceLoadedEvent(SourceItem().apply { thumbnailTrack = ThumbnailTrack(Uri.fromFile(file).toString()) }))

    @Test
    fun `the thumbnails of a WebVTT file are found by position`() {
        // Two cues: 0–5 s uses the tile at x 0, and 5–10 s uses the tile at x 160. Each tile is
        // 160×90.
        val vtt = File(context.cacheDir, "thumbnails.vtt").apply {
            writeText("WEBVTT\n\n00:00:00.000 --> 00:00:05.000\nsprite.jpg#xywh=0,0,160,90\n\n00:00:05.000 --> 00:00:10.000\nsprite.jpg#xywh=160,0,160,90\n")
        }
        load(vtt)
        // The track loads asynchronously, so the test waits until a lookup first succeeds.
        waitUntil { controller.getThumbnail(7.0) != null }
        // 7.0 s falls in the second cue (x 160) and 2.0 s in the first (x 0). The relative
        // sprite.jpg resolves beside the VTT file, in cacheDir.
        assertEquals(160, controller.getThumbnail(7.0)!!.x)
        assertEquals(0, controller.getThumbnail(2.0)!!.x)
        assertEquals(File(context.cacheDir, "sprite.jpg").path, controller.getThumbnail(2.0)!!.uri.path)
        // 11.0 s is past the last cue, which ends at 10 s, so there is no thumbnail.
        assertNull(controller.getThumbnail(11.0))
    }

    @Test
    fun `a missing track and a malformed one give their warnings`() {
        val warnings = mutableListOf<Int>()
        events.addAction(WarningEvent::class) { warnings += it.code }
        // none.vtt is never written, so this track is missing.
        load(File(context.cacheDir, "none.vtt"))
        // The test waits for each warning before loading the next track, so the order of the codes
        // is fixed.
        waitUntil { warnings.size == 1 }
        load(File(context.cacheDir, "other.vtt").apply { writeText("not a track") })
        waitUntil { warnings.size == 2 }
        assertEquals(listOf(4006, 5002), warnings)
    }
}
