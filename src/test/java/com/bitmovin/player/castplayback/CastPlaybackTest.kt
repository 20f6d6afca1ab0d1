package com.bitmovin.player.castplayback

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent
import com.bitmovin.player.buffer.impl.CastBufferMonitor
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.cast.core.config.DefaultConfigProvider
import com.bitmovin.player.cast.core.session.CastEventBus
import com.bitmovin.player.event.subscription.EventDispatcher
import com.bitmovin.player.j0.hls.ExoPlaybackController
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.modules.DeficiencyServiceFactory
import com.bitmovin.player.modules.TimeServiceFactory
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.PlayerLoadControl
import com.bitmovin.player.playback.bandwidth.PlayerBandwidthMeter
import com.bitmovin.player.playback.track.TrackSelectionConfig
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastPlaybackTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = EventDispatcher(Handler(Looper.getMainLooper()))
    private val config = DefaultConfigProvider(context, events)

    /** The receiver's side of the cast channel: the messages that the receiver would send. */
    private val receiver = object : CastEventBus {
        val actions = mutableMapOf<KClass<*>, MutableList<(Any) -> Unit>>()
        val commands = mutableListOf<String?>()

        @Suppress("UNCHECKED_CAST")
        override fun <E : Any> addEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
            actions.getOrPut(eventClass) { mutableListOf() } += action as (Any) -> Unit
        }

        override fun <E : Any> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
            actions[eventClass]?.remove(action as (Any) -> Unit)
        }

        override fun executeCommand(command: String?, vararg arguments: Any?) {
            commands += command
        }

        fun send(state: PlayerState) = actions[PlayerStateEvent::class].orEmpty().toList().forEach { it(PlayerStateEvent(state)) }
    }

    @Test
    fun `while casting, the times and buffer levels follow the receiver's player state`() {
        val exoPlayer = ExoPlayerWrapper(context, Handler(Looper.getMainLooper()), TrackSelectionConfig(context), PlayerLoadControl(), PlayerBandwidthMeter(context))
        val local = ExoPlaybackController(events, config, DeficiencyServiceFactory.create(events), TimeServiceFactory.create(exoPlayer, config), exoPlayer)
        val times = CastPlaybackController(receiver, events, config).apply { setPlaybackService(local); start() }
        val buffer = CastBufferMonitor(receiver).apply { start() }
        var updates = 0
        events.addAction(CastTimeUpdatedEvent::class) { updates++ }

        receiver.send(PlayerState(currentTime = 12.0, duration = 60.0, audioBufferLength = 8.0, videoBufferLength = 6.0))
        receiver.send(PlayerState(currentTime = 12.0, duration = 60.0, audioBufferLength = 9.0, videoBufferLength = 6.0))
        assertEquals(listOf(12.0, 60.0), listOf(times.currentTime, times.duration))
        assertEquals(1, updates)
        assertEquals(9.0, buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).level, 0.0)
        assertEquals(-1.0, buffer.getLevel(BufferType.BACKWARD_DURATION, MediaType.VIDEO).level, 0.0)

        // A live stream shifts back only when its window reaches the configured limit.
        receiver.send(PlayerState(currentTime = 20.0, maxTimeShift = -30.0, timeShift = -5.0))
        assertEquals(listOf(0.0, -5.0), listOf(times.maxTimeShift, times.timeShift))
        receiver.send(PlayerState(currentTime = 21.0, maxTimeShift = -60.0, timeShift = -5.0))
        assertEquals(-60.0, times.maxTimeShift, 0.0)
        buffer.preload()
        assertEquals(listOf<String?>("preload"), receiver.commands)
        exoPlayer.destroy()
    }
}
