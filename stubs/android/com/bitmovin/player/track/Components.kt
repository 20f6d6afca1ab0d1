// Stand-in for the player SDK's component bases as its track parts name them (the SDK is not served): the core ones.
package com.bitmovin.player.track

interface ComponentMarker : com.bitmovin.player.core.ComponentMarker

abstract class PlayerComponent : com.bitmovin.player.core.PlayerComponent()
