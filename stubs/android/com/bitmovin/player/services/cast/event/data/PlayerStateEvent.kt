// Stand-in for the player SDK's event of the cast receiver's player state (the SDK is not served).
package com.bitmovin.player.services.cast.event.data

import com.bitmovin.player.cast.PlayerState

class PlayerStateEvent(val playerState: PlayerState)
