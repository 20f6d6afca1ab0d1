// Stand-in for the player SDK's subtitle decoders (the SDK is not served): ExoPlayer's own.
package com.bitmovin.player.playback.renderer.text

import com.google.android.exoplayer2.text.SubtitleDecoderFactory

class TextDecoderFactory : SubtitleDecoderFactory by SubtitleDecoderFactory.DEFAULT
