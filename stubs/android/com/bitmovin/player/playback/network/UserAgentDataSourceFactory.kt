// Stand-in for the player SDK's HTTP data sources (the SDK is not served): ExoPlayer's, with the player's user agent.
package com.bitmovin.player.playback.network

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener

class UserAgentDataSourceFactory(userAgent: String, listener: TransferListener?) :
    DataSource.Factory by DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(listener)
