// Stand-in for the player SDK's DRM data (the SDK is not served): the bytes of the DRM data and what they are.
package com.bitmovin.player.model.drm

class DrmData(val data: ByteArray, val type: Type) {
    enum class Type { PSSH_BOX }
}
