// Stand-in for the player SDK's events of the cast receiver (the SDK is not served).
package com.bitmovin.player.services.cast.event.data

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack

class PlayerStateEvent(val playerState: PlayerState) : BitmovinPlayerEvent()
class GetAvailableAudioEvent(val audioTracks: Array<AudioTrack>) : BitmovinPlayerEvent()
class GetAvailableSubtitlesEvent(val subtitleTracks: Array<SubtitleTrack>) : BitmovinPlayerEvent()
class GetAvailableAudioQualitiesEvent(val audioQualities: Array<AudioQuality>) : BitmovinPlayerEvent()
class GetAvailableVideoQualitiesEvent(val videoQualities: Array<VideoQuality>) : BitmovinPlayerEvent()
class RemoteAudioQualityChangedEvent(val sourceQualityId: String?, val targetQualityId: String?) : BitmovinPlayerEvent()
class RemoteVideoQualityChangedEvent(val sourceQualityId: String?, val targetQualityId: String?) : BitmovinPlayerEvent()
