// Stand-in for the player SDK's video adaptation hook (the SDK is not served).
package com.bitmovin.player.config.adaptation

import com.bitmovin.player.config.adaptation.data.VideoAdaptationData

/** Lets the app pick another video quality than the one suggested; returns the id to play. */
fun interface VideoAdaptation {
    fun onVideoAdaptation(data: VideoAdaptationData): String?
}
