/*
 * Tests the offline layer: how a parsed DASH period's adaptation sets are grouped into track
 * groups, how the download store's state and counters persist in files, and what a DownloadTask
 * does with the DRM licence of an offline content. The store and download tests write under the
 * application's filesDir. The licence test starts the Backend test server itself, sets
 * EnvironmentUtils.context before building any content, and stops the server at the end.
 */
package com.bitmovin.player.offline

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.dash.DashTrackGroupMapper
import com.bitmovin.player.offline.license.DrmLicenseStoreFactory
import com.bitmovin.player.offline.service.download.DownloadTask
import com.bitmovin.player.util.EnvironmentUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DrmSession
import com.normevik.backend.Backend
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import com.bitmovin.player.offline.state.OfflineState
import com.bitmovin.player.offline.store.OfflineDownloadStore
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineTest {
    private val folder = RuntimeEnvironment.getApplication().filesDir

    /**
     * Builds one Representation whose BaseURL is the id plus ".mp4". The attributes string is
     * inserted as given.
     */
    private fun representation(id: String, attributes: String) =
        """<Representation id="$id" $attributes><BaseURL>$id.mp4</BaseURL><SegmentBase indexRange="0-10"/></Representation>"""

    /**
     * Builds an audio adaptation set whose switching property names the set [switchTo], with a
     * bandwidth of id × 64000 (id 2 gives 128000).
     */
    private fun audio(id: Int, switchTo: Int) = """<AdaptationSet id="$id" contentType="audio" mimeType="audio/mp4">
        <SupplementalProperty schemeIdUri="urn:mpeg:dash:adaptation-set-switching:2016" value="$switchTo"/>
        ${representation("a$id", """bandwidth="${id * 64000}" codecs="mp4a.40.2"""")}</AdaptationSet>"""

    @Test
    fun `the track groups of a DASH period map to the adaptation sets they are made of`() {
        // Sets 1 and 2 each name the other as switchable. Video set 3 names none.
        val manifest = """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT10S"><Period id="0">
            ${audio(1, 2)}${audio(2, 1)}
            <AdaptationSet id="3" contentType="video" mimeType="video/mp4">${representation("v1", """bandwidth="500000" codecs="avc1.42c01e" width="640" height="360"""")}</AdaptationSet>
            </Period></MPD>"""
        val period = DashManifestParser().parse(Uri.parse("https://cdn.example/film.mpd"), manifest.byteInputStream()).getPeriod(0)
        val mapping = DashTrackGroupMapper().createMapping(period)
        // Indices 0 and 1 (the two linked audio sets) form one track group, and index 2 (video)
        // forms its own. toList makes each group compare by its elements.
        assertEquals(listOf(listOf(0, 1), listOf(2)), mapping.adaptionSetIndicesPerTrackGroup.map { it.toList() })
    }

    @Test
    fun `the download store keeps its state and counts across a reload`() {
        // The files go to filesDir/download, in the order tasks, weight, state, which is the order
        // the constructor takes them.
        val files = listOf("tasks", "weight", "state").map { File(folder, "download/$it") }
        val store = OfflineDownloadStore(files[0], files[1], files[2])
        assertEquals(OfflineState.NotDownloaded, store.downloadState)
        store.updateDownloadState(OfflineState.Downloading)
        store.incrementCompletedTaskCount()
        store.incrementCompletedTaskCount()
        store.addCompletedTaskWeight(5)
        // A second store on the same three files reads back what the first one wrote: two
        // increments give a count of 2, plus the added weight of 5.
        val reloaded = OfflineDownloadStore(files[0], files[1], files[2])
        assertEquals(Triple(OfflineState.Downloading, 2, 5), Triple(reloaded.downloadState, reloaded.completedTaskCount, reloaded.completedTaskWeight))
        reloaded.updateDownloadState(OfflineState.Downloaded)
        // The first store sees the state written through the second store only after
        // reloadFromStorage. Until then it keeps its own copy.
        store.reloadFromStorage()
        assertEquals(OfflineState.Downloaded, store.downloadState)
    }

    @Test
    fun `a download keeps, releases or acquires the offline licence of its content`() {
        val backend = Backend.start()
        EnvironmentUtils.context = RuntimeEnvironment.getApplication()
        // The content is film-1 under filesDir/offline, with an HLS source on the backend's
        // protected path.
        val content = OfflineContent("film-1", File(folder, "offline"), SourceItem(HLSSource(backend.address() + "/streams/protected/film-1/index.m3u8")))
        val licence = DrmLicenseStoreFactory.create(OfflinePaths.drmLicenseFile(content))
        // The source has no DRM configuration yet, and performDownload returns false.
        assertFalse(DownloadTask(content, "normevik").performDownload())

        content.sourceItem.addDRMConfiguration(WidevineConfiguration(backend.address() + "/drm/widevine"))
        licence.store(byteArrayOf(1, 2))
        // With a Widevine configuration and a stored key set id, the run returns true, and
        // afterwards no key set id is left.
        assertTrue(DownloadTask(content, "normevik").performDownload())
        assertNull(licence.keySetId())
        // A second run with nothing stored returns false.
        assertFalse(DownloadTask(content, "normevik").performDownload())

        // Writes a track state file with one audio line. mkdirs is needed first because the
        // content's folder may not exist yet.
        OfflinePaths.trackStateFile(content).apply { parentFile!!.mkdirs() }.writeText("${C.TRACK_TYPE_AUDIO},0,0,0\n")
        // onError stores the exception here, so the thread's failure can be checked once the
        // thread ends.
        var failure: Exception? = null
        val task = DownloadTask(content, "normevik").apply {
            setListener(object : DownloadTask.DownloadListener {
                override fun onError(contentId: String, exception: Exception) { failure = exception }
                override fun onComplete(contentId: String, isSuccess: Boolean) {}
            })
        }
        // The task runs on its own thread while the test idles the main looper in 20 ms steps, so
        // any work the task posts there can run. The loop ends when the thread finishes.
        val download = Thread(task).apply { start() }
        while (download.isAlive) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The stream's Widevine data was found and its licence asked of the device's DRM, which the host does not give.
        assertTrue(failure.toString(), failure is DrmSession.DrmSessionException)
        // After the failed licence request, the store still holds no key set id.
        assertNull(licence.keySetId())
        Backend.stop()
    }
}
