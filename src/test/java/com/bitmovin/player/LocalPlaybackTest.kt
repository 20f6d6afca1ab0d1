package com.bitmovin.player

import android.app.Application
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.ads.AdEventSender
import com.bitmovin.player.ads.AdsController
import com.bitmovin.player.api.event.data.AdErrorEvent
import com.bitmovin.player.config.AdvertisingConfiguration
import com.bitmovin.player.ads.AdItemLoader
import com.bitmovin.player.ads.AdItemState
import com.bitmovin.player.ads.AdPlayer
import com.bitmovin.player.ads.AdScheduleItem
import com.bitmovin.player.ads.AdSchedulerImpl
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdBreakStartedEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdQuartileEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.data.DrmDataParsedEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.MetadataEvent
import com.bitmovin.player.api.event.data.MetadataParsedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.TimeShiftEvent
import com.bitmovin.player.api.event.data.TimeShiftedEvent
import com.bitmovin.player.buffer.impl.BufferController
import com.bitmovin.player.cast.core.config.DefaultConfigProvider
import com.bitmovin.player.hls.ExoPlaybackController
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.event.subscription.EventDispatcher
import com.bitmovin.player.modules.DeficiencyServiceFactory
import com.bitmovin.player.modules.TimeServiceFactory
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.advertising.AdSource
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.model.advertising.AdQuartile
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.core.ScteMetadataHandler
import com.bitmovin.player.util.PositionScheduler
import com.bitmovin.player.drm.HlsDrmTracker
import com.bitmovin.player.quality.audio.LocalAudioQualityManager
import com.bitmovin.player.licensing.LicenseState
import com.bitmovin.player.licensing.LicenseStateProvider
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.PlayerLoadControl
import com.bitmovin.player.playback.bandwidth.PlayerBandwidthMeter
import com.bitmovin.player.playback.track.TrackSelectionConfig
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.normevik.backend.Backend
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration
import java.util.Base64
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
/** Local playback: ExoPlayerWrapper with the controllers over it, against streams of the backend. */
class LocalPlaybackTest {
    private val backend = Backend.start()
    private val context = RuntimeEnvironment.getApplication()
    private val events = EventDispatcher(Handler(Looper.getMainLooper()))
    private val heard = mutableListOf<KClass<out BitmovinPlayerEvent>>()
    private val loadControl = PlayerLoadControl()
    private val exoPlayer = ExoPlayerWrapper(
        context, Handler(Looper.getMainLooper()),
        // The host has no decoders: the tracks are not played and the player's clock runs alone.
        TrackSelectionConfig(context).apply { setParameters(buildUponParameters().setExceedRendererCapabilitiesIfNecessary(false)) },
        loadControl, PlayerBandwidthMeter(context)
    )
    private val config = DefaultConfigProvider(context, events)
    private val time = TimeServiceFactory.create(exoPlayer, config)
    private val controller = ExoPlaybackController(events, config, DeficiencyServiceFactory.create(events), time, exoPlayer)

    @After
    fun release() {
        MediaCodecUtil.clearDecoderInfoCache()
        exoPlayer.destroy()
        Backend.stop()
    }

    /** Lets the player's clock run until the condition holds. */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; heard ${heard.map { it.simpleName }}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** Runs until the condition holds, telling the playback time as the player's ticks do. */
    private fun runTellingTime(condition: () -> Boolean) = runUntil {
        events.publish(TimeChangedEvent(time.getCurrentTime()))
        condition()
    }

    /** Prepares a stream of the backend, as a loaded source, and plays it until it is playing. */
    private fun play(path: String) {
        listOf(ReadyEvent::class, PlayEvent::class, PlayingEvent::class, PausedEvent::class, PlaybackFinishedEvent::class,
            SeekEvent::class, SeekedEvent::class, TimeShiftEvent::class, TimeShiftedEvent::class).forEach { type ->
            events.addAction(type) { heard += it::class }
        }
        controller.start()
        exoPlayer.prepare(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(backend.address() + path)))
        events.publish(SourceLoadEvent(SourceItem(HLSSource(backend.address() + path))))
        controller.play()
        runUntil { PlayingEvent::class in heard }
    }

    @Test
    fun `a stream served on 127_0_0_1 plays to its end, its states coming as events`() {
        play("/streams/vod/film-1/index.m3u8")
        controller.pause()
        runUntil { PausedEvent::class in heard }
        controller.play()
        runUntil { PlaybackFinishedEvent::class in heard }
        assertEquals(
            listOf(PlayEvent::class, ReadyEvent::class, PlayingEvent::class, PausedEvent::class, PlayEvent::class, PlayingEvent::class, PlaybackFinishedEvent::class),
            heard
        )
    }

    @Test
    fun `a seek lands`() {
        play("/streams/vod/film-1/index.m3u8")
        controller.pause()
        controller.seek(2.5)
        runUntil { SeekedEvent::class in heard }
        assertEquals(2.5, time.getCurrentTime(), 0.01)
    }

    @Test
    fun `a time shift lands`() {
        play("/streams/ch1/index.m3u8")
        assertTrue(controller.isLive && time.getMaxTimeShift() < -4)
        controller.pause()
        controller.timeShift(-4.0)
        runUntil { TimeShiftedEvent::class in heard }
        assertEquals(-4.0, time.getTimeShift(), 0.01)
        // Once unloaded, the live stream's manifest no longer counts.
        events.publish(SourceUnloadedEvent())
        assertFalse(controller.isLive)
    }

    @Test
    fun `a volume set while muted unmutes at that volume`() {
        play("/streams/vod/film-1/index.m3u8")
        controller.setVolume(0)
        controller.mute()
        controller.setVolume(40)
        assertEquals(listOf(false, 40), listOf(controller.isMuted, controller.volume))
    }

    @Test
    fun `buffer levels follow the player's buffered position`() {
        val buffer = BufferController(events, config, time, exoPlayer, loadControl)
        buffer.start()
        assertEquals(0.0, buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).level, 0.0)
        play("/streams/vod/film-1/index.m3u8")
        controller.pause()
        runUntil { exoPlayer.bufferedPosition >= 4_000_000 }
        val level = buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO)
        assertEquals(exoPlayer.bufferedPosition / 1_000_000.0 - time.getCurrentTime(), level.level, 0.01)
        assertEquals(50.0, level.targetLevel, 0.0)
        buffer.setTargetLevel(BufferType.FORWARD_DURATION, 20.0)
        assertEquals(20.0, buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).targetLevel, 0.0)
    }

    @Test
    fun `the SDK's wiring joins a player that plays a served stream`() {
        val core = createPlayerCore(context)
        core.eventRegistry.addAction(PlayingEvent::class) { heard += it::class }
        core.playbackSession.start()
        core.exoPlayer.prepare(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(backend.address() + "/streams/ch1/index.m3u8")))
        core.eventRegistry.publish(SourceLoadEvent(SourceItem()))
        core.playbackController.play()
        runUntil { PlayingEvent::class in heard }
        assertTrue(core.playbackController.isLive && core.timeService.getMaxTimeShift() < -4)
        assertTrue(core.bufferMonitor.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).level > 0)
        core.exoPlayer.destroy()
    }

    @Test
    fun `without a licence key the licence server refuses, and the refusal is the licence error`() {
        val core = createPlayerCore(context)
        var error: ErrorEvent? = null
        var granted = false
        core.eventRegistry.addAction(ErrorEvent::class) { error = it }
        core.licenseStateProvider.whenGranted { granted = true }
        runUntil { error != null }
        assertEquals(LicenseStateProvider.LICENSE_ERROR, error!!.code)
        assertEquals(LicenseState.DENIED, core.licenseStateProvider.state)
        core.licenseStateProvider.whenGranted { granted = true }
        assertEquals(1, backend.calls("/licensing"))
        assertTrue(!granted)
        core.exoPlayer.destroy()
    }

    @Test
    fun `a Widevine key of a playlist comes out once as DRM data`() {
        val tracker = HlsDrmTracker(exoPlayer, events)
        val drm = mutableListOf<DrmDataParsedEvent>()
        events.addAction(DrmDataParsedEvent::class) { drm += it }
        tracker.start()
        exoPlayer.prepare(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(backend.address() + "/streams/protected/film-1/index.m3u8")))
        runUntil { drm.isNotEmpty() }
        exoPlayer.prepare(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(backend.address() + "/streams/protected/film-1/index.m3u8")))
        runUntil { exoPlayer.currentManifest != null }
        assertEquals(1, drm.size)
        assertArrayEquals(Base64.getDecoder().decode(Backend.WIDEVINE_PSSH), drm[0].drmData.data)
    }

    @Test
    fun `choosing an audio quality overrides the track selection and is told`() {
        // The host's media codecs: an AAC decoder, so that the player selects the audio tracks.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("aac.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_AAC) }).build()
            ).build()
        )
        ShadowMediaCodec.addDecoder("aac.decoder", ShadowMediaCodec.CodecConfig(16384, 16384) { input, output -> output.put(input) })
        MediaCodecUtil.clearDecoderInfoCache()
        val selection = com.bitmovin.player.playback.trackselection.TrackSelectionConfig(context)
        val player = ExoPlayerWrapper(context, Handler(Looper.getMainLooper()), selection, PlayerLoadControl(), PlayerBandwidthMeter(context))
        val audio = LocalAudioQualityManager(events, config, player, selection, AdaptiveTrackSelection.Factory())
        val chosen = mutableListOf<AudioQuality?>()
        events.addAction(AudioQualityChangedEvent::class) { chosen += it.newQuality }
        audio.start()
        player.prepare(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(backend.address() + "/streams/vod/film-1/master.m3u8")))
        runUntil { audio.availableAudioQualities.size == 2 }
        assertEquals(listOf(16, 32), audio.availableAudioQualities.map { it.bitrate / 1000 })
        audio.setAudioQuality(audio.availableAudioQualities[1].id)
        val renderer = (0 until player.rendererCount).first { player.getRendererType(it) == C.TRACK_TYPE_AUDIO }
        val groups = selection.currentMappedTrackInfo!!.getTrackGroups(renderer)
        assertEquals(1, selection.parameters.getSelectionOverride(renderer, groups)!!.tracks.single())
        audio.setAudioQuality("auto")
        assertTrue(!selection.parameters.hasSelectionOverride(renderer, groups))
        assertEquals(listOf(32, 0), chosen.map { it!!.bitrate / 1000 })
        player.destroy()
    }

    @Test
    fun `the SCTE tags of a playlist come out as parsed metadata, and as metadata when playback passes them`() {
        val scte = ScteMetadataHandler(Handler(Looper.getMainLooper()), events, exoPlayer, PositionScheduler(), time)
        val parsed = mutableListOf<MetadataParsedEvent>()
        val passed = mutableListOf<MetadataEvent>()
        events.addAction(MetadataParsedEvent::class) { parsed += it }
        events.addAction(MetadataEvent::class) { passed += it }
        scte.start()
        play("/streams/scte/index.m3u8")
        assertEquals(listOf("#EXT-X-CUE-OUT:DURATION=30"), parsed.first().metadata.entries)
        runTellingTime { passed.isNotEmpty() }
        assertEquals("SCTE", passed[0].type)
        assertEquals(listOf("#EXT-X-CUE-OUT:DURATION=30"), passed[0].metadata.entries)
        // The same stream loaded again parses its tags again.
        events.publish(SourceUnloadedEvent())
        parsed.clear()
        exoPlayer.prepare(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(backend.address() + "/streams/scte/index.m3u8")))
        runUntil { parsed.isNotEmpty() }
    }

    @Test
    fun `an ad scheduled at a time plays when playback passes it, and its events come in order`() {
        val sender = AdEventSender(events, time)
        val adEvents = mutableListOf<String?>()
        listOf(AdBreakStartedEvent::class, AdStartedEvent::class, AdQuartileEvent::class, AdFinishedEvent::class, AdBreakFinishedEvent::class)
            .forEach { type -> events.addAction(type) { adEvents += it::class.simpleName } }
        val played = mutableListOf<Double>()
        // The ad player tells the sender of the ad's progress as it plays it.
        val adPlayer = object : AdPlayer {
            override fun isAd() = played.isNotEmpty()
            override fun play() {}
            override fun pause() {}
            override fun skip() {}
            override fun release() {}
            override fun playAd(adItem: AdScheduleItem) {
                played += time.getCurrentTime()
                assertTrue(!sender.tryEmitQuartile(AdQuartile.FIRST_QUARTILE) && !sender.tryFinishAd(adItem))
                sender.tryStartAd(10.0, -1.0, adItem)
                sender.tryEmitQuartile(AdQuartile.MID_POINT)
                sender.tryFinishAd(adItem)
                // The break's next ad starts too.
                sender.tryStartAd(10.0, -1.0, adItem)
                sender.tryFinishAd(adItem)
                sender.emitAdBreakFinished(adItem.adBreak)
            }
        }
        val ad = AdScheduleItem(AdItem("2", AdSource(AdSourceType.PROGRESSIVE, backend.address() + "/streams/vod/ad-1/index.m3u8")))
        AdSchedulerImpl(events, time, controller, AdItemLoader(), adPlayer).scheduleAd(ad)
        play("/streams/vod/film-1/index.m3u8")
        runTellingTime { played.isNotEmpty() }
        assertTrue(played.single() >= 2.0 && ad.state == AdItemState.LOADED)
        assertEquals(listOf("AdBreakStartedEvent", "AdStartedEvent", "AdQuartileEvent", "AdFinishedEvent", "AdStartedEvent", "AdFinishedEvent", "AdBreakFinishedEvent"), adEvents)
    }

    @Test
    fun `the configuration's ads play on the ad player when playback passes them, and the content goes on after`() {
        config.configuration.advertisingConfiguration = AdvertisingConfiguration(listOf(
            AdItem("2", AdSource(AdSourceType.PROGRESSIVE, backend.address() + "/streams/vod/ad-1/index.m3u8")),
            AdItem("3", AdSource(AdSourceType.IMA, "https://ads.example/vast.xml"))
        ))
        val ads = AdsController(context, events, config, time, controller).apply { start() }
        val adEvents = mutableListOf<String?>()
        listOf(AdBreakStartedEvent::class, AdStartedEvent::class, AdQuartileEvent::class, AdFinishedEvent::class, AdBreakFinishedEvent::class, AdErrorEvent::class)
            .forEach { type -> events.addAction(type) { adEvents += (it as? AdQuartileEvent)?.quartile?.name ?: it::class.simpleName } }
        play("/streams/vod/film-1/index.m3u8")
        runTellingTime { ads.isAd() }
        val adPlayer = (AdsController::class.java.getDeclaredField("player").apply { isAccessible = true }.get(ads) as InternalBitmovinPlayer).player
        runUntil { adPlayer.core.licenseStateProvider.state == LicenseState.DENIED }
        assertTrue(!controller.isPlaying && time.getCurrentTime() >= 2.0)
        // The ad player's own licence check refused it too: its source starts from behind the check.
        adPlayer.startSource(adPlayer.config.sourceItem!!)
        adPlayer.play()
        runUntil { !ads.isAd() && controller.isPlaying }
        assertEquals(listOf("AdErrorEvent", "AdBreakStartedEvent", "AdStartedEvent", "FIRST_QUARTILE", "MID_POINT", "THIRD_QUARTILE", "AdFinishedEvent", "AdBreakFinishedEvent"), adEvents)
        ads.stop()
    }
}
