package com.bitmovin.player.offline

import android.app.Application
import android.net.Uri
import com.bitmovin.player.offline.dash.DashTrackGroupMapper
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

    private fun representation(id: String, attributes: String) =
        """<Representation id="$id" $attributes><BaseURL>$id.mp4</BaseURL><SegmentBase indexRange="0-10"/></Representation>"""

    private fun audio(id: Int, switchTo: Int) = """<AdaptationSet id="$id" contentType="audio" mimeType="audio/mp4">
        <SupplementalProperty schemeIdUri="urn:mpeg:dash:adaptation-set-switching:2016" value="$switchTo"/>
        ${representation("a$id", """bandwidth="${id * 64000}" codecs="mp4a.40.2"""")}</AdaptationSet>"""

    @Test
    fun `the track groups of a DASH period map to the adaptation sets they are made of`() {
        val manifest = """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT10S"><Period id="0">
            ${audio(1, 2)}${audio(2, 1)}
            <AdaptationSet id="3" contentType="video" mimeType="video/mp4">${representation("v1", """bandwidth="500000" codecs="avc1.42c01e" width="640" height="360"""")}</AdaptationSet>
            </Period></MPD>"""
        val period = DashManifestParser().parse(Uri.parse("https://cdn.example/film.mpd"), manifest.byteInputStream()).getPeriod(0)
        val mapping = DashTrackGroupMapper().createMapping(period)
        assertEquals(listOf(listOf(0, 1), listOf(2)), mapping.adaptionSetIndicesPerTrackGroup.map { it.toList() })
    }

    @Test
    fun `the download store keeps its state and counts across a reload`() {
        val files = listOf("tasks", "weight", "state").map { File(folder, "download/$it") }
        val store = OfflineDownloadStore(files[0], files[1], files[2])
        assertEquals(OfflineState.NotDownloaded, store.downloadState)
        store.updateDownloadState(OfflineState.Downloading)
        store.incrementCompletedTaskCount()
        store.incrementCompletedTaskCount()
        store.addCompletedTaskWeight(5)
        val reloaded = OfflineDownloadStore(files[0], files[1], files[2])
        assertEquals(Triple(OfflineState.Downloading, 2, 5), Triple(reloaded.downloadState, reloaded.completedTaskCount, reloaded.completedTaskWeight))
        reloaded.updateDownloadState(OfflineState.Downloaded)
        store.reloadFromStorage()
        assertEquals(OfflineState.Downloaded, store.downloadState)
    }
}
