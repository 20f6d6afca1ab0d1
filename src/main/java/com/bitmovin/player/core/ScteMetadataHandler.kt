/*
 * Turns SCTE tags in HLS media playlists into player metadata events and times them against
 * playback. Each timeline change that carries a new media playlist publishes a parsed event for
 * tags not seen before and rebuilds the tag schedule from the whole playlist; the schedule then
 * calls back with tags, which are published as metadata events. Seeks and time shifts pause the
 * schedule and store a target that the matching completion event applies, while time updates move
 * the schedule's position. Nothing is wired until start(), and every handler does nothing unless
 * the component is active.
 */
package com.bitmovin.player.core

import android.os.Handler

import com.bitmovin.player.api.event.data.MetadataEvent
import com.bitmovin.player.api.event.data.MetadataParsedEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.data.TimeShiftEvent
import com.bitmovin.player.api.event.data.TimeShiftedEvent
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.model.Metadata
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.TimelineListener
import com.bitmovin.player.util.TimeUtils
import com.bitmovin.player.util.TimedScheduler
import com.bitmovin.player.util.metadata.MetadataConverter
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.ScteTag

internal class ScteMetadataHandler(
    private val handler: Handler,
    private val eventEmitter: EventRegistry,
    private val exoPlayer: ExoPlayerWrapper,
    private val schedule: TimedScheduler<ScteTag>,
    timeService: TimeService,
) : PlayerComponent(), PlayerModule, TimedScheduler.Listener<ScteTag> {

    /**
     * The predicate is read on every callback, so the relay stops publishing as soon as this
     * component becomes inactive.
     */
    private val metadataRelay: MetadataTimeRelay = MetadataTimeRelay({ isActive }, eventEmitter, timeService)
    /**
     * Survives playlist refreshes, so a tag repeated across reloads is announced as parsed once;
     * only a source unload empties it.
     */
    private val seenScteTags: HashSet<ScteTag> = HashSet()
    private var playlist: HlsMediaPlaylist? = null
    /**
     * Set by a seek or time shift and consumed by the matching completion event; null means no
     * jump is pending.
     */
    private var seekTarget: Double? = null
    private val timelineListener: TimelineListener = object : TimelineListener {
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            if (isActive && manifest is HlsManifest) {
                val playlist = this@ScteMetadataHandler.playlist
                // An unchanged playlist is skipped, so the schedule is not cleared and rebuilt on
                // timeline updates that bring no new playlist.
                if (playlist == manifest.mediaPlaylist) {
                    return
                }

                this@ScteMetadataHandler.playlist = manifest.mediaPlaylist
                processPlaylist(this@ScteMetadataHandler.playlist!!, timeline)
            }
        }
    }

    override fun start() {
        super.start()

        exoPlayer.addMetadataOutput(metadataRelay)
        exoPlayer.addEventListener(timelineListener)
        eventEmitter.addAction(TimeShiftedEvent::class, ::onTimeShifted)
        eventEmitter.addAction(TimeShiftEvent::class, ::onTimeShift)
        eventEmitter.addAction(SeekedEvent::class, ::onSeeked)
        eventEmitter.addAction(SeekEvent::class, ::onSeek)
        eventEmitter.addAction(SourceLoadEvent::class, ::onSourceLoad)
        eventEmitter.addAction(SourceUnloadedEvent::class, ::onSourceUnloaded)
        eventEmitter.addAction(PlaybackFinishedEvent::class, ::onPlaybackFinished)
        schedule.setListener(this)
    }

    override fun stop() {
        schedule.setListener(null)
        eventEmitter.removeAction(SourceLoadEvent::class, ::onSourceLoad)
        eventEmitter.removeAction(SourceUnloadedEvent::class, ::onSourceUnloaded)
        eventEmitter.removeAction(SeekEvent::class, ::onSeek)
        eventEmitter.removeAction(SeekedEvent::class, ::onSeeked)
        eventEmitter.removeAction(TimeShiftEvent::class, ::onTimeShift)
        eventEmitter.removeAction(TimeShiftedEvent::class, ::onTimeShifted)
        eventEmitter.removeAction(TimeChangedEvent::class, ::onTimeChanged)
        eventEmitter.removeAction(PlaybackFinishedEvent::class, ::onPlaybackFinished)
        exoPlayer.removeEventListener(timelineListener)
        exoPlayer.removeMetadataOutput(metadataRelay)
        super.stop()
    }

    private fun onSeek(event: SeekEvent) {
        if (!isActive) {
            return
        }

        this.seekTarget = event.seekTarget
        // Paused so no tag fires while the position jumps; onSeeked then resumes or repositions
        // it.
        schedule.pause()
    }

    private fun onSeeked(@Suppress("UNUSED_PARAMETER") event: SeekedEvent) {
        if (isActive) {
            applySeekTarget(seekTarget)
        }
    }

    private fun onTimeShift(event: TimeShiftEvent) {
        if (!isActive) {
            return
        }

        this.seekTarget = event.target
        schedule.pause()
    }

    private fun onTimeShifted(@Suppress("UNUSED_PARAMETER") event: TimeShiftedEvent) {
        if (isActive) {
            applySeekTarget(seekTarget)
        }
    }

    private fun onSourceLoad(event: SourceLoadEvent) {
        if (!isActive) {
            return
        }

        metadataRelay.clear()
        // Time updates are followed only for HLS sources; loading any other type removes the
        // subscription, which stop() also removes.
        if (event.source.type == MediaSourceType.HLS) {
            eventEmitter.addAction(TimeChangedEvent::class, ::onTimeChanged)
        } else {
            eventEmitter.removeAction(TimeChangedEvent::class, ::onTimeChanged)
        }
    }

    private fun onSourceUnloaded(@Suppress("UNUSED_PARAMETER") event: SourceUnloadedEvent) {
        if (isActive) {
            metadataRelay.clear()
            // The next source's tags are new to it, even where they equal this one's.
            seenScteTags.clear()
        }
    }

    private fun onPlaybackFinished(@Suppress("UNUSED_PARAMETER") event: PlaybackFinishedEvent) {
        if (!isActive) {
            return
        }

        schedule.stop()
    }

    private fun onTimeChanged(@Suppress("UNUSED_PARAMETER") event: TimeChangedEvent) {
        if (!isActive) {
            return
        }

        // Deferred to the handler, so the player's window and position are read on that handler's
        // thread rather than inside the event callback.
        handler.post {
            val currentWindow: Timeline.Window? = ScteUtils.getCurrentWindow(exoPlayer)
            if (currentWindow != null) {
                // The absolute position is the window start plus the position within the window;
                // for example, a start of 1,000,000 ms and a position of 5,000 ms give 1,005,000
                // ms before conversion.
                val timeUs: Long = TimeUtils.toMicros(currentWindow.windowStartTimeMs + exoPlayer.currentPosition)
                schedule.updatePosition(timeUs)
            }
        }
    }

    /** Processes the given playlist and applies any new metadata to the player.
     * This function takes care to avoid applying duplicate metadata entries for the same SCTE
     * tags.
     *
     * @param playlist The playlist to process.
     */
    private fun processPlaylist(playlist: HlsMediaPlaylist, timeline: Timeline) {
        val availableTags: List<ScteTag> = playlist.scteTags.toList()
        // This call also adds each new tag to seenScteTags, so the set changes as a side effect.
        val metadata: List<Metadata> = ScteUtils.toUnseenMetadata(availableTags, seenScteTags)
        for (metadataItem in metadata) {
            val event = MetadataParsedEvent(metadataItem, "SCTE")
            eventEmitter.publish(event)
        }

        val windowStartOffset: Long = getWindowStartOffset(timeline)
        // Unlike the parsed events, scheduling uses every tag in the playlist, not only the new
        // ones.
        scheduleScteTags(windowStartOffset, playlist)
    }

    private fun getWindowStartOffset(timeline: Timeline): Long {
        val windowIndex: Int = exoPlayer.currentWindowIndex
        val window: Timeline.Window = ScteUtils.getWindow(timeline, windowIndex)
        return TimeUtils.toMicros(window.windowStartTimeMs)
    }

    private fun scheduleScteTags(startOffset: Long, playlist: HlsMediaPlaylist) {
        // Cleared first so the previous playlist's entries do not remain beside the rebuilt set;
        // each tag is placed at window start plus its own offset, for example 10,000,000 us plus
        // 2,000,000 us gives 12,000,000 us.
        schedule.clear()
        playlist.scteTags.forEach {
            schedule.add(startOffset + it.startOffsetUs, it)
        }
    }

    override fun onScteTagScheduled(timeUs: Long, scteTag: ScteTag) {
        if (!isActive) {
            return
        }

        val metadata: Metadata = MetadataConverter.convert(scteTag)
        // Published when the schedule delivers the tag, distinct from the MetadataParsedEvent sent
        // when the tag first appears in a playlist.
        val event = MetadataEvent(metadata, "SCTE")
        eventEmitter.publish(event)
    }

    private fun applySeekTarget(seekTarget: Double?) {
        // A completion event with no stored target just resumes the paused schedule from where it
        // was.
        if (seekTarget == null) {
            schedule.resume()
        } else {
            // Reset before seeking so the target is applied once; a later completion event without
            // a new seek will resume instead.
            this.seekTarget = null
            schedule.seek(TimeUtils.toMicros(seekTarget))
        }
    }
}
