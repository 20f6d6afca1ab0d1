// Stand-in for the player SDK's thumbnail parser (the SDK is not served): WebVTT cues whose text names an image and
// its region (image.jpg#xywh=x,y,w,h), resolved against the file's URI.
package com.bitmovin.player.offline.parser

import android.net.Uri
import com.bitmovin.player.config.Thumbnail
import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil
import com.google.android.exoplayer2.util.UriUtil
import java.io.IOException
import java.io.InputStream

interface ThumbnailParser {
    fun parse(uri: Uri, input: InputStream): List<Thumbnail>
}

class WebVttThumbnailParser : ThumbnailParser {
    override fun parse(uri: Uri, input: InputStream): List<Thumbnail> {
        val lines = input.bufferedReader().readLines()
        if (lines.firstOrNull()?.startsWith("WEBVTT") != true) throw IOException(SubtitleDecoderException("Not a WebVTT file"))
        return lines.indices.filter { "-->" in lines[it] }.map { index ->
            try {
                val (start, end) = lines[index].split("-->").map { WebvttParserUtil.parseTimestampUs(it.trim().substringBefore(' ')) / 1_000_000.0 }
                val target = lines[index + 1].trim()
                val region = target.substringAfter("#xywh=", "").split(',').mapNotNull { it.trim().toIntOrNull() }
                Thumbnail(
                    start, end, UriUtil.resolveToUri(uri.toString(), target.substringBefore("#xywh=")),
                    region.getOrElse(0) { 0 }, region.getOrElse(1) { 0 }, region.getOrElse(2) { 0 }, region.getOrElse(3) { 0 }
                )
            } catch (e: Exception) {
                throw IOException(SubtitleDecoderException("A malformed cue at line ${index + 1}", e))
            }
        }
    }
}
