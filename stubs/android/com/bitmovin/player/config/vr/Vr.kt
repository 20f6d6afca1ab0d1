// Stand-in for the player SDK's VR configuration (the SDK is not served).
package com.bitmovin.player.config.vr

enum class VRContentType { NONE, SINGLE, TAB, SBS }

class VrConfiguration {
    var vrContentType = VRContentType.NONE
}
