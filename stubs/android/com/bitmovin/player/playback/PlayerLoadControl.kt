// Stand-in for the player SDK's load control of the player (the SDK is not served): the same rules as BufferLoadControl, which sets them.
package com.bitmovin.player.playback

import com.bitmovin.player.exoplayer.BufferLoadControl

class PlayerLoadControl : BufferLoadControl()
