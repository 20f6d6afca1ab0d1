/*
 * Loads a thumbnail track from a URL on the IO dispatcher and parses it into Thumbnail objects,
 * returning the outcome as a ThumbnailResult instead of throwing. The URL form picks the source: a
 * network URL with a 10 second connect timeout, an Android asset path through AssetManager, or a
 * local file URI through FileInputStream. Any other scheme raises IOException, and a cancellation
 * check runs before each open. IO failures become warning 5002 when caused by a
 * SubtitleDecoderException and 4006 otherwise, cancellation also gives 4006, and the stream is
 * closed in finally.
 */
package com.bitmovin.player.thumbnails

import android.content.res.AssetManager
import android.net.Uri
import android.webkit.URLUtil
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.offline.parser.ThumbnailParser
import com.bitmovin.player.util.ScopeProvider
import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.google.android.exoplayer2.util.Util
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class ThumbnailLoader(
    private val asset: AssetManager,
    private val scopeProvider: ScopeProvider,
    private val webVttThumbnailParser: ThumbnailParser,
) : ThumbnailSource {

    override suspend fun loadThumbnails(url: String): ThumbnailResult {
        // Declared outside withContext so the finally block can close whichever stream was opened.
        var inputStream: InputStream? = null
        return withContext(scopeProvider.dispatchers().io()) {
            // An empty URL fails at once without any I/O.
            if (url.isEmpty()) {
                ThumbnailResult.Failure(WarningEvent(4006, "Could not load track"))
            } else {
                try {
                    inputStream = when {
                        URLUtil.isNetworkUrl(url) -> ensureActive {
                            URL(url).openConnection().apply {
                                // 10000 ms is a 10 second connect timeout.
                                connectTimeout = 10000
                            }.inputStream
                        }
                        URLUtil.isAssetUrl(url) -> ensureActive {
                            asset.open(url.removePrefix("file:///android_asset/"))
                        }
                        Util.isLocalFileUri(Uri.parse(url)) -> ensureActive {
                            FileInputStream(Uri.parse(url).path)
                        }
                        else -> throw IOException("Unable to categorize uri scheme")
                    }

                    // The local val is needed because the captured var cannot be smart-cast to
                    // non-null.
                    val inStream = inputStream
                    if (inStream == null) {
                        ThumbnailResult.Failure(WarningEvent(4006, "Thumbnails download has been cancelled"))
                    } else {
                        val thumbnails = webVttThumbnailParser.parse(Uri.parse(url), inStream)
                        ThumbnailResult.Success(thumbnails)
                    }
                } catch (exception: IOException) {
                    // Parser errors that arrive wrapped in IOException are reported as a parse
                    // failure rather than a load failure.
                    if (exception.cause is SubtitleDecoderException) {
                        ThumbnailResult.Failure(createWarningEvent(5002, "Could not parse thumbnail track", exception))
                    } else {
                        ThumbnailResult.Failure(createWarningEvent(4006, "Could not load thumbnail track", exception))
                    }
                } catch (exception: CancellationException) {
                    ThumbnailLogger.instance().debug("Thumbnails download has been cancelled", exception)
                    ThumbnailResult.Failure(WarningEvent(4006, "Thumbnails download has been cancelled"))
                } finally {
                    // A close failure is only logged; it does not change the result already
                    // produced.
                    try {
                        inputStream?.close()
                    } catch (exception: IOException) {
                        createWarningEvent(4006, "Could not close input stream", exception)
                    }
                }
            }
        }
    }

    /**
     * Throws CancellationException if the coroutine is no longer active, before the blocking open
     * runs.
     */
    private fun <T> CoroutineScope.ensureActive(function: () -> T): T {
        ensureActive()
        return function()
    }

    /**
     * The exception goes only to the log; the event carries just the code and message.
     */
    private fun createWarningEvent(code: Int, message: String, exception: Exception): WarningEvent {
        ThumbnailLogger.instance().warn(message, exception)
        return WarningEvent(code, message)
    }
}
