/*
 * Declares the audio quality contract that local and remote managers fulfil: list qualities, read
 * current and playback ones, remember a choice, select by id.
 */
package com.bitmovin.player.quality.audio;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.core.ComponentMarker;

public interface AudioQualitySelector extends ComponentMarker {

    AudioQuality AUTO = new AudioQuality("auto", "auto", 0, null);

    AudioQuality getAudioQuality();

    AudioQuality[] getAvailableAudioQualities();

    AudioQuality getPlaybackAudioData();

    void rememberQuality();

    void setAudioQuality(String audioQualityId);
}
