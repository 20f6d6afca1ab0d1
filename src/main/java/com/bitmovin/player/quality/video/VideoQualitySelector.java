/*
 * Declares the video quality contract that local and remote managers fulfil: list qualities, read
 * current and playback ones, select one by id.
 */
package com.bitmovin.player.quality.video;

import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.core.ComponentMarker;

public interface VideoQualitySelector extends ComponentMarker {

    /**
     * Automatic-selection entry with id "auto"; -1 fills bitrate, frame rate, width and height.
     */
    VideoQuality AUTO = new VideoQuality("auto", "auto", -1, null, -1.0F, -1, -1);

    VideoQuality[] getAvailableVideoQualities();

    VideoQuality getPlaybackVideoData();

    VideoQuality getVideoQuality();

    void setVideoQuality(String videoQualityId);
}
