// Stand-in for the player SDK's playback time contract (the SDK is not served). Times in seconds.
package com.bitmovin.player.castplayback;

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
}
