// Stand-in for the player SDK's quality descriptions (the SDK is not served).
package com.bitmovin.player.config.quality

open class Quality(val id: String, val label: String?, val bitrate: Int, val codec: String?)

class AudioQuality(id: String, label: String?, bitrate: Int, codec: String?) : Quality(id, label, bitrate, codec)

class VideoQuality(id: String, label: String?, bitrate: Int, codec: String?, val frameRate: Float, val width: Int, val height: Int) :
    Quality(id, label, bitrate, codec)
