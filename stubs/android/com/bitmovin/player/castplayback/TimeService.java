// Stand-in for the player SDK's playback time contract (the SDK is not served). Times in seconds.
package com.bitmovin.player.castplayback;

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.hls.PlaybackController;

public interface TimeService {
    double getCurrentTime();

    double getDuration();

    /** The furthest time shift back from the live edge (zero or less). */
    double getMaxTimeShift();

    /** How far playback is behind the live edge (zero or less). */
    double getTimeShift();

    default boolean isReady() {
        return true;
    }

    default void setPlaybackService(PlaybackController playbackService) {}

    /** The latency aimed at in low-latency live playback; -1 when none is set. */
    default double getTargetLatency() {
        return -1;
    }

    default void setTargetLatency(double targetLatency) {}

    default double getLatency() {
        return 0;
    }

    default LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return null;
    }

    default void setFallbackConfiguration(LowLatencySynchronizationConfiguration configuration) {}

    default LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return null;
    }

    default void setCatchupConfiguration(LowLatencySynchronizationConfiguration configuration) {}
}
