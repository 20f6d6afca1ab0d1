// Stand-in for the player SDK's listener of the player's tracks (the SDK is not served): the player's own listener.
package com.bitmovin.player.playback

import com.google.android.exoplayer2.Player

interface TimelineListener : Player.EventListener
