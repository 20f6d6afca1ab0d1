/*
 * Keeps a PlayerState snapshot built from the remote media client's media status. attachListeners
 * sets the attached flag, subscribes to cast start and stop, and posts registration of a progress
 * listener and a status callback to mainHandler; detachListeners undoes each step. Progress ticks
 * refresh the state with the new position, and status updates first publish the available audio
 * and subtitle tracks, then refresh the active tracks. Both paths end by publishing a
 * PlayerStateEvent. The attached flag gates every callback and handler, so calls that arrive after
 * detaching do nothing.
 */
package com.bitmovin.player.cast.core.session

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.data.CastStartedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.cast.CastMediaStatusUtils
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.event.EventBus
import com.bitmovin.player.event.EventListener
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.util.cast.CastSessionUtils
import com.bitmovin.player.util.millisToSeconds
import com.google.android.exoplayer2.util.Log
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlin.reflect.KClass

/**
 * Bridges the current cast session's remote media client into PlayerState updates and events on
 * eventEmitter. While attached, it also listens on publicEventEmitter for cast start and stop.
 */
internal class CastSessionListener(
    val castContext: CastContext,
    val eventEmitter: EventRegistry,
    private val publicEventEmitter: EventRegistry,
    private val mainHandler: Handler,
) : EventBus {

    /**
     * Cleared at once by detachListeners while the unregistration is only posted, so callbacks
     * that run in between see false and return.
     */
    private var attached = false

    /**
     * Never changed in place; each update swaps in a new instance from createUpdate or a fresh
     * PlayerState.
     */
    var playerState: PlayerState = PlayerState()
        private set

    /**
     * Only progress is passed here, converted from milliseconds with millisToSeconds; the track
     * arguments stay null for this update.
     */
    private val progressListener = RemoteMediaClient.ProgressListener { progressMs, _ ->
        castContext.takeIf { attached }
            ?.remoteMediaClient
            ?.let {
                updatePlayerState(it, progress = progressMs.millisToSeconds())
                eventEmitter.publish(PlayerStateEvent(playerState))
            }
    }

    private val statusCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            if (!attached) {
                return
            }
            // Without a remote media client the update is skipped and no events are published.
            castContext.remoteMediaClient?.let { client ->
                val availableAudioTracks = client.availableAudioTracks
                // Track lists are published before the state, and the active tracks below are
                // chosen from these same lists.
                eventEmitter.publish(GetAvailableAudioEvent(availableAudioTracks.toTypedArray()))

                val availableSubtitleTracks = client.availableSubtitleTracks
                eventEmitter.publish(GetAvailableSubtitlesEvent(availableSubtitleTracks.toTypedArray()))

                updatePlayerState(
                    client,
                    audioTrack = CastMediaStatusUtils.getActiveAudioTrack(
                        client.mediaStatus,
                        availableAudioTracks,
                    ),
                    subtitleTrack = CastMediaStatusUtils.getActiveSubtitleTrack(
                        client.mediaStatus,
                        availableSubtitleTracks,
                    ),
                )
                eventEmitter.publish(PlayerStateEvent(playerState))
            }
        }
    }

    /**
     * Replaces the state with a new empty PlayerState, the same reset CastStoppedEvent causes
     * while attached.
     */
    fun resetPlayerState() {
        synchronized(playerState) {
            playerState = PlayerState()
        }
    }

    fun attachListeners() {
        // Set before registration is posted, so callbacks are accepted as soon as they are
        // registered.
        attached = true

        // While attached, the public start and stop handlers listen too. Detach removes them.
        publicEventEmitter.addEventListener(CastStartedEvent::class, ::handleCastStarted)
        publicEventEmitter.addEventListener(CastStoppedEvent::class, ::handleCastStopped)
        // Registration runs later on mainHandler; if no session or client exists then, nothing is
        // registered until handleCastStarted runs.
        CastSessionUtils.post(mainHandler) {
            castContext.sessionManager.currentCastSession?.remoteMediaClient?.let {
                // Progress is reported every 500 ms.
                it.addProgressListener(progressListener, 500L)
                it.registerCallback(statusCallback)
            }
        }
    }

    fun detachListeners() {
        attached = false

        // Removal works because bound references to the same function on the same receiver compare
        // equal in Kotlin.
        publicEventEmitter.removeEventListener(CastStartedEvent::class, ::handleCastStarted)
        publicEventEmitter.removeEventListener(CastStoppedEvent::class, ::handleCastStopped)
        CastSessionUtils.post(mainHandler) {
            castContext.sessionManager.currentCastSession?.remoteMediaClient?.let {
                it.removeProgressListener(progressListener)
                it.unregisterCallback(statusCallback)
            }
        }
    }

    /**
     * Reads the client's current media status each time; progress and tracks default to null when
     * a caller has none.
     */
    fun updatePlayerState(
        remoteMediaClient: RemoteMediaClient,
        progress: Double? = null,
        subtitleTrack: SubtitleTrack? = null,
        audioTrack: AudioTrack? = null,
    ) {
        synchronized(playerState) {
            playerState = playerState.createUpdate(remoteMediaClient.mediaStatus, subtitleTrack, audioTrack, progress)
        }
    }

    private fun handleCastStarted(event: CastStartedEvent) {
        if (!attached) {
            return
        }
        // Removing before adding keeps the listener and callback from being registered twice on a
        // client that already holds them, then registers them again at 500 ms.
        castContext.sessionManager.currentCastSession?.remoteMediaClient?.let {
            it.removeProgressListener(progressListener)
            it.unregisterCallback(statusCallback)
            it.addProgressListener(progressListener, 500L)
            it.registerCallback(statusCallback)
        }.also {
            // The let result is null only when there is no current session or client, and then
            // only a debug log is written.
            if (it == null) {
                Log.d("BitmovinCastSetup", "Could not attach listeners")
            }
        }
    }

    private fun handleCastStopped(event: CastStoppedEvent) {
        if (!attached) {
            return
        }
        // Stopping the cast drops all stored state so the next session starts empty.
        synchronized(playerState) {
            playerState = PlayerState()
        }
    }

    override fun <E : BitmovinPlayerEvent> addEventListener(
        eventClass: Class<E>,
        eventListener: EventListener<E>,
    ) {
        // Events published by the callbacks above reach listeners registered through these
        // methods.
        eventEmitter.addEventListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> addEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.addEventListener(eventClass, action)
    }

    override fun <E : BitmovinPlayerEvent> removeEventListener(
        eventClass: Class<E>,
        eventListener: EventListener<E>,
    ) {
        eventEmitter.removeEventListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.removeEventListener(eventClass, action)
    }
}
