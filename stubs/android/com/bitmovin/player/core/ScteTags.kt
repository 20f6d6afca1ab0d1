// Stand-in for the SCTE tags that the player SDK's ExoPlayer fork gives a media playlist (stock ExoPlayer has none).
package com.bitmovin.player.core

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.ScteTag

internal val HlsMediaPlaylist.scteTags: List<ScteTag> get() = ScteTag.fromPlaylist(this)
