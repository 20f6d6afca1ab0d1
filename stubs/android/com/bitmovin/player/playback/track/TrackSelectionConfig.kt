// Stand-in for the player SDK's track selector of the player (the SDK is not served): ExoPlayer's default one.
package com.bitmovin.player.playback.track

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

open class TrackSelectionConfig(context: Context) : DefaultTrackSelector(context)
