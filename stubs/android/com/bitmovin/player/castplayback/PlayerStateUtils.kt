// Stand-in for the player SDK's player-state helpers (the SDK is not served).
package com.bitmovin.player.castplayback

import com.bitmovin.player.cast.PlayerState

object PlayerStateUtils {
    fun hasTimeChanged(state: PlayerState, previous: PlayerState?) = previous == null || state.currentTime != previous.currentTime
}
