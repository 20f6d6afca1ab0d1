// Stand-in for the player SDK's bandwidth meter (the SDK is not served): ExoPlayer's own estimate.
package com.bitmovin.player.playback.bandwidth

import android.content.Context
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class PlayerBandwidthMeter(context: Context) : BandwidthMeter by DefaultBandwidthMeter.Builder(context).build()
