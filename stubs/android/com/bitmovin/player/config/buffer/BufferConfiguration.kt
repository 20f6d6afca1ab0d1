// Stand-in for the player SDK's buffer configuration (the SDK is not served).
package com.bitmovin.player.config.buffer

import com.bitmovin.player.config.Configuration

class BufferConfiguration : Configuration {
    var audioAndVideo: BufferMediaTypeConfiguration? = BufferMediaTypeConfiguration()
}

/** The forward buffer wanted, in seconds (null: the player's default). */
class BufferMediaTypeConfiguration {
    var forwardDuration: Double? = null
}
