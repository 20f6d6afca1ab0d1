// Stand-in for the player SDK's low-latency synchronisation settings (the SDK is not served).
package com.bitmovin.player.config.live

class LowLatencySynchronizationConfiguration(val playbackRate: Float, val seekThreshold: Double)
