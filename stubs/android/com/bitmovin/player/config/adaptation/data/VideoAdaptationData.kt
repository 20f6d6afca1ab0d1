// Stand-in for the player SDK's video adaptation data (the SDK is not served).
package com.bitmovin.player.config.adaptation.data

class VideoAdaptationData(val suggested: String?)
