/*
 * Supplies the frame rate of the video currently playing, as a float.
 */
package com.bitmovin.player.quality.video;

import com.bitmovin.player.core.ComponentMarker;

public interface VideoFrameRateProvider extends ComponentMarker {
    float getCurrentVideoFrameRate();
}
