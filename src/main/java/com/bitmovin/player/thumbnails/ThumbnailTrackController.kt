/*
 * Keeps the thumbnails of the current source's thumbnail track and answers position lookups from
 * them. Loading a source clears the list. If the source names a track URL, a coroutine then
 * downloads it through the thumbnail source. On success the coroutine stores the thumbnails; on
 * failure it emits a warning and stores an empty list. Each new load cancels the previous download
 * job, as do stopping and an enabled unload, and both event handlers do nothing while the
 * component is disabled.
 */
package com.bitmovin.player.thumbnails

import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.util.ScopeProvider

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ThumbnailTrackController(
    scopeProvider: ScopeProvider,
    private val eventEmitter: EventRegistry,
    private val deficiencyService: DeficiencyService,
    private val thumbnailTrackDownloader: ThumbnailSource,
) : PlayerComponent(), ThumbnailProvider {

    private val scope = scopeProvider.createScope()
    private var thumbnails: List<Thumbnail> = emptyList()
    private var thumbnailJob: Job? = null

    private fun cancelThumbnailJob() {
        thumbnailJob?.cancel()
    }

    /**
     * Returns the first thumbnail whose closed range holds the position, so 5.0 matches 0–5 before
     * 5–10; returns null when nothing matches or nothing is loaded.
     */
    override fun getThumbnail(position: Double): Thumbnail? =
        thumbnails.firstOrNull { it.start <= position && it.end >= position }

    override fun start() {
        super.start()
        eventEmitter.on(SourceUnloadedEvent::class, ::onSourceUnloaded)
        eventEmitter.on(SourceLoadedEvent::class, ::onSourceLoaded)
    }

    override fun stop() {
        eventEmitter.off(SourceLoadedEvent::class, ::onSourceLoaded)
        eventEmitter.off(SourceUnloadedEvent::class, ::onSourceUnloaded)
        cancelThumbnailJob()
        super.stop()
    }

    private fun onSourceLoaded(event: SourceLoadedEvent) {
        if (!enabled) {
            return
        }

        // The list is cleared before the download starts, so lookups return null rather than stale
        // thumbnails from the previous source.
        thumbnails = emptyList()
        event.sourceItem?.thumbnailTrack?.url?.let {
            loadThumbnails(it)
        }
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!enabled) {
            return
        }

        cancelThumbnailJob()
        thumbnails = emptyList()
    }

    private fun loadThumbnails(url: String) {
        cancelThumbnailJob()
        thumbnailJob = scope.launch {
            thumbnails = when (val result = thumbnailTrackDownloader.loadThumbnails(url)) {
                is ThumbnailResult.Success -> {
                    result.thumbnails
                }
                is ThumbnailResult.Failure -> {
                    deficiencyService.emitWarning(result.warning)
                    emptyList()
                }
            }
        }
    }
}
