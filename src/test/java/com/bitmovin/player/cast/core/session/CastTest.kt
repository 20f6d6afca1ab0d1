package com.bitmovin.player.cast.core.session

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.buffer.impl.CastBufferMonitor
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.cast.core.config.DefaultConfigProvider
import com.bitmovin.player.castplayback.CastPlaybackController
import com.bitmovin.player.config.CastConfiguration
import com.bitmovin.player.config.media.DASHSource
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.core.caption.CaptionService
import com.bitmovin.player.event.subscription.EventDispatcher
import com.bitmovin.player.hls.ExoPlaybackController
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.modules.DeficiencyServiceFactory
import com.bitmovin.player.modules.TimeServiceFactory
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.PlayerLoadControl
import com.bitmovin.player.playback.bandwidth.PlayerBandwidthMeter
import com.bitmovin.player.playback.track.TrackSelectionConfig
import com.bitmovin.player.quality.audio.AudioQualitySelector
import com.bitmovin.player.quality.audio.RemoteAudioQualityManager
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.normevik.playservices.ShadowSessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.ArgumentMatchers.anyString
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.RETURNS_DEEP_STUBS
import org.mockito.Mockito.atLeastOnce
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cast parts on a connected session of the Cast framework. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastTest {
    private val context = RuntimeEnvironment.getApplication()
    private val handler = Handler(Looper.getMainLooper())
    private val events = EventDispatcher(handler)
    private val castEvents = EventDispatcher(handler)
    private val config = DefaultConfigProvider(context, events)
    private val castContext = CastContext.getSharedInstance(context)
    /** The cast device's side of a connected session (the receiver is not rebuilt), started through the Cast context's stand-in. */
    private val session = mock(CastSession::class.java, RETURNS_DEEP_STUBS).also {
        `when`(it.isConnected).thenReturn(true)
        ShadowSessionManager.of(context).startSession(it, "session-1")
    }
    private val client: RemoteMediaClient = session.remoteMediaClient!!
    private val remote = CastRemoteControl(castContext, handler, castEvents, config)

    @After
    fun close() {
        remote.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A message of the receiver, as the session hands it on. */
    private fun receive(message: String) {
        val callback = ArgumentCaptor.forClass(Cast.MessageReceivedCallback::class.java)
        verify(session, atLeastOnce()).setMessageReceivedCallbacks(anyString(), callback.capture())
        callback.value.onMessageReceived(null, BitmovinCastManager.getInstance().messageNamespace, message)
        idle()
    }

    private fun sent(): List<String> {
        idle()
        val message = ArgumentCaptor.forClass(String::class.java)
        verify(session, atLeastOnce()).sendMessage(eq(BitmovinCastManager.getInstance().messageNamespace), message.capture())
        return message.allValues
    }

    private fun state(json: String) = receive("""{"type":0,"payload":$json}""")

    @Test
    fun `the receiver's player state drives the times and buffer levels, and preload goes to the receiver`() {
        val exoPlayer = ExoPlayerWrapper(context, handler, TrackSelectionConfig(context), PlayerLoadControl(), PlayerBandwidthMeter(context))
        val local = ExoPlaybackController(events, config, DeficiencyServiceFactory.create(events), TimeServiceFactory.create(exoPlayer, config), exoPlayer)
        val times = CastPlaybackController(remote, events, config).apply { setPlaybackService(local); start() }
        val buffer = CastBufferMonitor(remote).apply { start() }
        remote.start()
        var updates = 0
        events.addAction(CastTimeUpdatedEvent::class) { updates++ }

        state("""{"currentTime":12.0,"duration":60.0,"audioBufferLength":8.0,"videoBufferLength":6.0}""")
        state("""{"currentTime":12.0,"duration":60.0,"audioBufferLength":9.0,"videoBufferLength":6.0}""")
        assertEquals(listOf(12.0, 60.0), listOf(times.currentTime, times.duration))
        assertEquals(1, updates)
        assertEquals(9.0, buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).level, 0.0)
        assertEquals(-1.0, buffer.getLevel(BufferType.BACKWARD_DURATION, MediaType.VIDEO).level, 0.0)

        // A live stream shifts back only when its window reaches the configured limit.
        state("""{"currentTime":20.0,"maxTimeShift":-30.0,"timeShift":-5.0}""")
        assertEquals(listOf(0.0, -5.0), listOf(times.maxTimeShift, times.timeShift))
        state("""{"currentTime":21.0,"maxTimeShift":-60.0,"timeShift":-5.0}""")
        assertEquals(-60.0, times.maxTimeShift, 0.0)
        buffer.preload()
        assertEquals(listOf("""{"type":1,"payload":{"name":"preload","arguments":[]}}"""), sent())
        exoPlayer.destroy()
    }

    @Test
    fun `the session's media status becomes the player state and its tracks, and commands change the session's tracks and position`() {
        val listener = CastSessionListener(castContext, castEvents, events, handler)
        val controller = CastMediaController(castContext, handler, listener).apply { start() }
        val times = CastPlaybackController(controller, events, config).apply { start() }
        var audioTracks = listOf<AudioTrack>()
        castEvents.addAction(GetAvailableAudioEvent::class) { audioTracks = it.audioTracks.toList() }
        listener.attachListeners()
        idle()
        val status = mock(MediaStatus::class.java)
        `when`(status.playerState).thenReturn(MediaStatus.PLAYER_STATE_PLAYING)
        `when`(status.streamPosition).thenReturn(12_000L)
        `when`(status.activeTrackIds).thenReturn(longArrayOf(2))
        `when`(status.mediaInfo).thenReturn(MediaInfo.Builder("http://127.0.0.1/live.m3u8").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setStreamDuration(60_000L).setMediaTracks(listOf(
                MediaTrack.Builder(1, MediaTrack.TYPE_AUDIO).setName("English").build(),
                MediaTrack.Builder(2, MediaTrack.TYPE_AUDIO).setName("Deutsch").build(),
                MediaTrack.Builder(3, MediaTrack.TYPE_TEXT).setName("Untertitel").build(),
            )).build())
        `when`(client.mediaStatus).thenReturn(status)

        val statusCallback = ArgumentCaptor.forClass(RemoteMediaClient.Callback::class.java)
        verify(client).registerCallback(statusCallback.capture())
        statusCallback.value.onStatusUpdated()
        val state = listener.playerState
        assertEquals(listOf(true, true, false, 12.0, 60.0), listOf(state.isReady, state.isPlaying, state.isLive, state.currentTime, state.duration))
        assertEquals(listOf(AudioTrack("1", "English"), AudioTrack("2", "Deutsch")), audioTracks)
        assertEquals(listOf(AudioTrack("2", "Deutsch"), CaptionService.SUBTITLE_OFF), listOf(state.audio, state.subtitle))

        // Progress comes in milliseconds, every 500 of them.
        val progress = ArgumentCaptor.forClass(RemoteMediaClient.ProgressListener::class.java)
        verify(client).addProgressListener(progress.capture(), eq(500L))
        progress.value.onProgressUpdated(15_500L, 60_000L)
        assertEquals(15.5, times.currentTime, 0.0)

        // A subtitle joins the active tracks; another audio track replaces the active one.
        controller.executeCommand("setSubtitle", "3")
        idle()
        verify(client).setActiveMediaTracks(longArrayOf(2, 3))
        controller.executeCommand("setAudio", "1")
        idle()
        verify(client).setActiveMediaTracks(longArrayOf(1))

        // Only a live stream shifts: 30 seconds behind the end of the seekable range.
        controller.executeCommand("timeShift", -30.0)
        `when`(status.mediaInfo).thenReturn(MediaInfo.Builder("http://127.0.0.1/live.m3u8").setStreamType(MediaInfo.STREAM_TYPE_LIVE).build())
        `when`(client.approximateLiveSeekableRangeEnd).thenReturn(600_000L)
        statusCallback.value.onStatusUpdated()
        controller.executeCommand("timeShift", -30.0)
        idle()
        val seek = ArgumentCaptor.forClass(MediaSeekOptions::class.java)
        verify(client).seek(seek.capture())
        assertEquals(570_000L, seek.value.position)

        // A cast that stops leaves no state of the receiver.
        events.publish(CastStoppedEvent())
        assertFalse(listener.playerState.isPlaying)
    }

    @Test
    fun `the receiver's quality list is merged by id, and the quality changes only when the receiver says so`() {
        config.configuration.castConfiguration = CastConfiguration("http://127.0.0.1/receiver.css")
        val qualities = RemoteAudioQualityManager(remote, events, config).apply { start() }
        remote.start()
        var readyEvents = 0
        val changes = mutableListOf<AudioQualityChangedEvent>()
        events.addAction(ReadyEvent::class) { readyEvents++ }
        events.addAction(AudioQualityChangedEvent::class) { changes += it }
        remote.sendReceiverConfig()

        // A ready receiver is asked for its qualities once.
        state("""{"isReady":true}""")
        state("""{"isReady":true}""")
        assertEquals(listOf(
            """{"type":2,"payload":{"type":"customReceiverConfig","data":{"receiverStylesheetUrl":"http://127.0.0.1/receiver.css"}}}""",
            """{"type":1,"payload":{"name":"getAvailableAudioQualities","arguments":[]}}""",
        ), sent())

        fun reply(ids: String) = receive("""{"type":2,"payload":{"methodCallData":{"name":"getAvailableAudioQualities"},"eventData":[$ids]}}""")
        reply("""{"id":"a","label":"A","bitrate":64000},{"id":"b","label":"B","bitrate":128000}""")
        val b = qualities.availableAudioQualities[1]
        reply("""{"id":"b","label":"B","bitrate":128000},{"id":"c","label":"C","bitrate":192000}""")
        assertEquals(listOf("b", "c"), qualities.availableAudioQualities.map { it.id })
        assertSame(b, qualities.availableAudioQualities[0])
        reply("""{"id":"b","label":"B","bitrate":128000},{"id":"c","label":"C","bitrate":192000}""")
        assertEquals(2, readyEvents)

        qualities.setAudioQuality("c")
        assertEquals("""{"type":1,"payload":{"name":"setAudioQuality","arguments":["c"]}}""", sent().last())
        assertSame(AudioQualitySelector.AUTO, qualities.audioQuality)
        // Malformed and unknown messages are dropped.
        receive("not json")
        receive("""{"type":1,"payload":{"eventName":"onSomethingElse","event":{}}}""")
        receive("""{"type":1,"payload":{"eventName":"onAudioQualityChanged","event":{"sourceQualityId":"auto","targetQualityId":"c"}}}""")
        assertEquals("c", qualities.audioQuality.id)
        assertEquals(listOf(AudioQualitySelector.AUTO to qualities.audioQuality), changes.map { it.oldQuality to it.newQuality })
    }

    @Test
    fun `a source that the receiver loaded reaches the listeners, read by its kind`() {
        remote.start()
        val loaded = mutableListOf<SourceLoadedEvent>()
        castEvents.addAction(SourceLoadedEvent::class) { loaded += it }
        receive("""{"type":1,"payload":{"eventName":"onSourceLoaded","event":{"sourceItem":{"adaptiveSource":{"type":"DASH","url":"http://127.0.0.1/film.mpd"}}}}}""")
        assertEquals("http://127.0.0.1/film.mpd", (loaded.single().sourceItem.adaptiveSource as DASHSource).url)
    }
}
