// Stand-in for the player SDK's media types (the SDK is not served).
package com.bitmovin.player.model

enum class MediaType { VIDEO, AUDIO }
