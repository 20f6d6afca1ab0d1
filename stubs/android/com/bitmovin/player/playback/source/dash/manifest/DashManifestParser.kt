// Stand-in for the player SDK's DASH manifest parser (the SDK is not served): ExoPlayer's.
package com.bitmovin.player.playback.source.dash.manifest

class DashManifestParser : com.google.android.exoplayer2.source.dash.manifest.DashManifestParser()
