package com.normevik.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.licensing.LicenseState
import android.view.MotionEvent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastSession
import com.normevik.dialogs.ParentalPinDialog
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.VodInfo
import com.normevik.platform.Navigator
import com.normevik.playservices.ShadowSessionManager
import com.normevik.domain.login.LoginFilter
import com.normevik.usecases.DoLoginUseCase
import com.normevik.usecases.SetParentalRatingUseCase
import org.junit.Assert.assertFalse
import org.koin.core.get
import org.koin.core.parameter.parametersOf
import org.mockito.ArgumentCaptor
import org.mockito.Mockito.any
import org.mockito.Mockito.never
import org.mockito.Mockito.verify
import ru.rambler.libs.swipe_layout.SwipeLayout
import org.robolectric.shadows.ShadowDialog
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.config.media.HLSSource
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.BackendTest
import com.normevik.R
import com.normevik.fragments.LiveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.RETURNS_DEEP_STUBS
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PlaybackTest : BackendTest() {
    private val main by lazy { startMain().get() }

    /** The channel at [position] of the live list, once the list shows the backend's channels. */
    private fun liveChannel(position: Int): View {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.live
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frame_layout) is LiveFragment }
        val channels = main.findViewById<RecyclerView>(R.id.live_list)
        waitUntil { channels.adapter?.itemCount == 5 }
        return channels.itemAt(position)
    }

    /** Taps the first channel of the live list, as a user would. */
    private fun playFirstChannel(): VideoActivity {
        liveChannel(0).performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return startedActivity()
    }

    /** The player of a video screen, once the licence check has refused its source. */
    private fun refusedPlayer(video: VideoActivity): BitmovinPlayer {
        val player = (video.playerView as BitmovinPlayerView).player!!
        waitUntil { player.core.licenseStateProvider.state == LicenseState.DENIED }
        return player
    }

    /** Starts the refused source from behind the licence check, as a granted licence would. */
    private fun playBehindLicence(video: VideoActivity) = refusedPlayer(video).apply {
        startSource(config.sourceItem!!)
        waitUntil { isPlaying }
    }

    @Test
    fun `playing a live channel loads the url of the backend's playing info, and the licence server refuses it`() {
        login()
        val player = refusedPlayer(playFirstChannel())
        assertTrue((player.config.sourceItem!!.adaptiveSource as HLSSource).url.endsWith("/streams/ch1/index.m3u8"))
        assertEquals(1, backend.calls("/RTEFacade/GetLivePlayingInfo"))
        assertEquals(1, backend.calls("/licensing"))
        assertFalse(player.isPlaying)
    }

    @Test
    fun `zapping from the player's channel list loads a channel, and one without a playing url is not available`() {
        login()
        val video = playFirstChannel()
        val player = refusedPlayer(video)
        // A tap (a finger down, then up) opens the channel panel.
        val panel = video.findViewById<SwipeLayout>(R.id.channels_layout)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            shadowOf(panel).onTouchListener.onTouch(panel, MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        }
        assertTrue(panel.offset > 0)
        val channels = video.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { channels.adapter?.itemCount == 5 }
        channels.itemAt(1).performClick()
        waitUntil { (player.config.sourceItem?.adaptiveSource as? HLSSource)?.url?.endsWith("/streams/ch2/index.m3u8") == true }
        channels.itemAt(3).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(video.getString(R.string.not_allowed_content), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvQuestion).text.toString())
        assertTrue((player.config.sourceItem!!.adaptiveSource as HLSSource).url.endsWith("/streams/ch2/index.m3u8"))
    }

    @Test
    fun `behind the licence check, pause, a step forward and back and play reach the player`() {
        login()
        val video = playFirstChannel()
        val player = playBehindLicence(video)
        video.findViewById<View>(R.id.playback_button).performClick()
        waitUntil { !player.isPlaying }
        // A step forward at the live edge hides itself; a step back brings it back.
        video.findViewById<View>(R.id.exo_fforward).performClick()
        assertEquals(View.GONE, video.findViewById<View>(R.id.exo_fforward).visibility)
        video.findViewById<View>(R.id.exo_rewind).performClick()
        waitUntil { player.timeShift < -9.0 }
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.exo_fforward).visibility)
        video.findViewById<View>(R.id.playback_button).performClick()
        waitUntil { player.isPlaying }
    }

    private fun film(prLevel: Int = 0) =
        AssetVod("The Long Road", backend.address() + "/streams/vod/film-1/index.m3u8", "101", prLevel, AssetStatus.GUEST, vodInfo = VodInfo(bookmarkId = "film-1"))

    /** Plays a film on the video screen from behind the licence check, from its bookmark (milliseconds) if it has one. */
    private fun playFilm(bookmark: String = ""): BitmovinPlayer {
        val film = film()
        film.bookmarkPosition = bookmark
        get<Navigator> { parametersOf(main) }.goToVideo(film, false)
        return playBehindLicence(startedActivity())
    }

    @Test
    fun `behind the licence check, a playing video saves its position as the household's bookmark`() {
        login()
        playFilm()
        waitUntil { backend.bookmarks("HH-1001").containsKey("film-1") }
    }

    @Test
    fun `behind the licence check, a film resumed from its bookmark starts there`() {
        login()
        assertTrue(playFilm(bookmark = "2000").currentTime in 2.0..3.0)
    }

    @Test
    fun `playing asks a Wi-Fi-only user off Wi-Fi to connect, and for a channel or film above the parental level the household's PIN`() {
        get<DoLoginUseCase>().flowOf(LoginFilter("ben@normevik.example", "secret2")).await()
        get<SetParentalRatingUseCase>().execute(12)
        preferences.savePreference("WIFI_MODE", "true")
        liveChannel(4).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btAccept) != null }
        assertTrue(ShadowDialog.getLatestDialog() !is ParentalPinDialog)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btAccept).performClick()
        preferences.savePreference("WIFI_MODE", "false")
        liveChannel(4).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is ParentalPinDialog }
        val pin = ShadowDialog.getLatestDialog() as ParentalPinDialog
        pin.findViewById<EditText>(R.id.etPin).setText("0000")
        pin.findViewById<View>(R.id.btAccept).performClick()
        assertTrue(pin.isShowing && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null)
        pin.findViewById<EditText>(R.id.etPin).setText("1111")
        pin.findViewById<View>(R.id.btAccept).performClick()
        assertEquals(VideoActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        get<Navigator> { parametersOf(main) }.goToVideo(film(prLevel = 18), false)
        waitUntil { ShadowDialog.getLatestDialog().let { it is ParentalPinDialog && it != pin } }
    }

    @Test
    fun `the recording item of the player records the programme on now`() {
        login()
        val video = playFirstChannel()
        val recorded = backend.recordings("HH-1001").size()
        waitUntil { video.recordingItem?.isVisible == true }
        video.findViewById<Toolbar>(R.id.video_topbar).menu.performIdentifierAction(R.id.recording_item, 0)
        waitUntil { backend.recordings("HH-1001").size() == recorded + 1 && video.recordingItem?.isVisible == true }
        assertEquals(video.binding.vm!!.program.value!!.id, backend.recordings("HH-1001").last().asJsonObject["id"].asString)
    }

    @Test
    fun `a cast session that starts takes the channel over and closes the screen`() {
        login()
        val video = playFirstChannel()
        // The cast device's side of the session (not rebuilt) is a Mockito session.
        val session = mock(CastSession::class.java, RETURNS_DEEP_STUBS)
        ShadowSessionManager.of(video).startSession(session, "session-1")
        val request = ArgumentCaptor.forClass(MediaLoadRequestData::class.java)
        verify(session.remoteMediaClient).load(request.capture())
        assertTrue(request.value.mediaInfo!!.contentId.endsWith("/streams/ch1/index.m3u8"))
        assertTrue(video.isFinishing)
    }

    @Test
    fun `a closed video screen leaves a later cast session alone, and a film goes to the session as a stream with an end`() {
        login()
        liveChannel(0).performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(VideoActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        refusedPlayer(screen.get())
        screen.pause().stop().destroy()
        val session = mock(CastSession::class.java, RETURNS_DEEP_STUBS)
        ShadowSessionManager.of(main).startSession(session, "session-1")
        verify(session.remoteMediaClient, never()).load(any(MediaLoadRequestData::class.java))
        get<Navigator> { parametersOf(main) }.goToVideo(film(), false)
        val request = ArgumentCaptor.forClass(MediaLoadRequestData::class.java)
        verify(session.remoteMediaClient).load(request.capture())
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, request.value.mediaInfo!!.streamType)
    }
}
