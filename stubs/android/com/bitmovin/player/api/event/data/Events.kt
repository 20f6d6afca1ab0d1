// Stand-in for the player SDK's events (the SDK is not served): each carries what its publishers pass.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.Configuration
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.Ad
import com.bitmovin.player.model.advertising.AdBreak
import com.bitmovin.player.model.advertising.AdQuartile
import com.bitmovin.player.model.Metadata
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.model.drm.DrmData
import com.bitmovin.player.config.media.SourceItem

/** The base of every event; the bus stamps the time it is delivered. */
abstract class BitmovinPlayerEvent {
    var timestamp: Long = 0
}

class ErrorEvent(val code: Int, val message: String?) : BitmovinPlayerEvent()
class ConfigurationUpdatedEvent(val configuration: Configuration) : BitmovinPlayerEvent()
class DrmDataParsedEvent(val drmData: DrmData) : BitmovinPlayerEvent()
class WarningEvent(val code: Int, val message: String?) : BitmovinPlayerEvent()
class AudioQualityChangedEvent(val oldQuality: AudioQuality?, val newQuality: AudioQuality?) : BitmovinPlayerEvent()
class AudioDownloadQualityChangedEvent(val oldQuality: AudioQuality?, val newQuality: AudioQuality?) : BitmovinPlayerEvent()
class AudioPlaybackQualityChangedEvent(val oldQuality: AudioQuality?, val newQuality: AudioQuality?) : BitmovinPlayerEvent()
class VideoQualityChangedEvent(val oldQuality: VideoQuality?, val newQuality: VideoQuality?) : BitmovinPlayerEvent()
class VideoDownloadQualityChangedEvent(val oldQuality: VideoQuality?, val newQuality: VideoQuality?) : BitmovinPlayerEvent()
class VideoPlaybackQualityChangedEvent(val oldQuality: VideoQuality?, val newQuality: VideoQuality?) : BitmovinPlayerEvent()
class MetadataEvent(val metadata: Metadata, val type: String) : BitmovinPlayerEvent()
class MetadataParsedEvent(val metadata: Metadata, val type: String) : BitmovinPlayerEvent()
class AdScheduledEvent(val numberOfAds: Int) : BitmovinPlayerEvent()
class AdStartedEvent(
    val clientType: AdSourceType, val clickThroughUrl: String?, val indexInQueue: Int, val duration: Double,
    val timeOffset: Double, val position: String?, val skipOffset: Double, val ad: Ad?
) : BitmovinPlayerEvent()
class AdFinishedEvent(val ad: Ad?) : BitmovinPlayerEvent()
class AdSkippedEvent(val ad: Ad?) : BitmovinPlayerEvent()
class AdClickedEvent(val clickThroughUrl: String?) : BitmovinPlayerEvent()
class AdQuartileEvent(val quartile: AdQuartile) : BitmovinPlayerEvent()
class AdBreakStartedEvent(val adBreak: AdBreak?) : BitmovinPlayerEvent()
class AdBreakFinishedEvent(val adBreak: AdBreak?) : BitmovinPlayerEvent()
class AdErrorEvent(val adItem: AdItem?, val code: Int, val message: String?, val adTimestamp: Long) : BitmovinPlayerEvent()
class CastTimeUpdatedEvent : BitmovinPlayerEvent()
class DroppedVideoFramesEvent(val droppedFrames: Int, val elapsedTime: Double) : BitmovinPlayerEvent()
class DvrWindowExceededEvent : BitmovinPlayerEvent()
class MutedEvent : BitmovinPlayerEvent()
class UnmutedEvent : BitmovinPlayerEvent()
class PlayEvent(val time: Double) : BitmovinPlayerEvent()
class PlayingEvent(val time: Double) : BitmovinPlayerEvent()
class PausedEvent(val time: Double) : BitmovinPlayerEvent()
class PlaybackFinishedEvent : BitmovinPlayerEvent()
class ReadyEvent : BitmovinPlayerEvent()
class RenderFirstFrameEvent : BitmovinPlayerEvent()
class SeekEvent(val position: Double, val seekTarget: Double) : BitmovinPlayerEvent()
class SeekedEvent : BitmovinPlayerEvent()
class TimeShiftEvent(val position: Double, val target: Double) : BitmovinPlayerEvent()
class TimeShiftedEvent : BitmovinPlayerEvent()
class StallStartedEvent : BitmovinPlayerEvent()
class StallEndedEvent : BitmovinPlayerEvent()
class SourceLoadEvent(val source: SourceItem) : BitmovinPlayerEvent()
class SourceLoadedEvent(val sourceItem: SourceItem) : BitmovinPlayerEvent()
class SourceUnloadedEvent : BitmovinPlayerEvent()
class TimeChangedEvent(val time: Double) : BitmovinPlayerEvent()
class VideoSizeChangedEvent(val width: Int, val height: Int, val aspectRatio: Float) : BitmovinPlayerEvent()
class CastStartedEvent : BitmovinPlayerEvent()
class CastStoppedEvent : BitmovinPlayerEvent()
