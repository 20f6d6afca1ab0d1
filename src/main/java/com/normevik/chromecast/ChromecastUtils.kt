/*
 * Wraps the Google Cast SDK's current session so the app can load an asset onto a receiver, read
 * its title and subtitle, convert between stream positions and 0–100 percentages, seek, and end
 * the session. No state is cached; every accessor looks up the current session through CastContext
 * again on each call. getCurrentTime and seek are inverse mappings: live streams are scaled over
 * the live seekable range, buffered streams over the stream duration. Most playback helpers
 * dereference the session and media status with !!, so they throw unless a session with loaded
 * media exists.
 */
package com.normevik.chromecast

import android.net.Uri

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.IAsset
import com.normevik.platform.PreferenceService

import java.net.URLEncoder

import org.json.JSONObject

object ChromecastUtils {
    fun getSession(): CastSession? {
        // Null while no Cast context exists (on a device without Google Play services).
        return CastContext.getSharedInstance()?.sessionManager?.currentCastSession
    }

    /**
     * Null when there is no session or nothing has been loaded yet.
     */
    val metadata: MediaMetadata?
        get() = getSession()?.remoteMediaClient?.mediaInfo?.metadata

    val remoteMediaClient: RemoteMediaClient?
        get() = getSession()?.remoteMediaClient

    fun getTitle(): String? {
        return metadata?.getString(MediaMetadata.KEY_TITLE)
    }

    fun getSubtitle(): String? {
        return metadata?.getString(MediaMetadata.KEY_SUBTITLE)
    }

    /**
     * Live streams use the end of the seekable window rather than a fixed length, so this value
     * keeps moving as the stream advances.
     */
    fun getTotalDuration(): Float {
        return if (remoteMediaClient!!.isLiveStream) {
            remoteMediaClient!!.mediaStatus!!.liveSeekableRange!!.endTime.toFloat()
        } else {
            remoteMediaClient!!.mediaStatus!!.mediaInfo!!.streamDuration.toFloat()
        }
    }

    fun loadChannel(
        ch: IAsset,
        drm: String,
        preferenceService: PreferenceService
    ) {
        // Silently does nothing without a session; playback always starts from position 0 with
        // autoplay on.
        getSession()?.remoteMediaClient?.load(
            MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo(ch, drm, preferenceService))
                .setAutoplay(true)
                .setCurrentTime(0).build()
        )
    }


    // Converts a position (or the current stream position when 0) into a percentage
    fun getCurrentTime(progress: Float): Float {
        // A progress of exactly 0 means "use the live stream position", so a real position of 0
        // cannot be passed in explicitly.
        var p = progress
        if (p == 0f) {
            p = remoteMediaClient!!.mediaStatus!!.streamPosition.toFloat()
        }

        if (remoteMediaClient!!.isLiveStream) {

            val minimum =
                remoteMediaClient!!.mediaStatus!!.liveSeekableRange?.startTime
            val maximum =
                remoteMediaClient!!.mediaStatus!!.liveSeekableRange?.endTime

            if (minimum != null && maximum != null) {
                // Example: range 10000..70000 and position 40000 gives 100 * (30000 / 60000) = 50;
                // positions before the window clamp to 0, and without a range the raw position is
                // returned.
                p = 100 * ((p - minimum) / (maximum - minimum))

                if (p < 0) {
                    p = 0f
                }
            }
        } else {
            // Example: position 30000 of a 120000 duration gives 25.
            p = 100 * (p / getTotalDuration())
        }

        return p
    }

    fun seek(progress: Int) {
        val childPosition: Float
        if (remoteMediaClient!!.isLiveStream) {
            val minimum =
                remoteMediaClient!!.mediaStatus!!.liveSeekableRange!!.startTime
            val maximum =
                remoteMediaClient!!.mediaStatus!!.liveSeekableRange!!.endTime
            // Inverse of getCurrentTime: progress 50 over range 10000..70000 gives 40000.
            childPosition = (minimum + (progress.toFloat() / 100) * (maximum - minimum)).toFloat()
        } else {
            childPosition = (remoteMediaClient!!.mediaStatus!!.mediaInfo!!
                .streamDuration * (progress.toFloat() / 100)).toFloat()
        }

        // Fractional positions are truncated when converted to Long.
        val options = MediaSeekOptions.Builder()
            .setPosition(childPosition.toLong())
            .build()
        remoteMediaClient!!.seek(options)
    }

    fun endSession() {
        // Passing true also stops casting on the receiver, not just the local session.
        return CastContext.getSharedInstance()!!.sessionManager.endCurrentSession(true)
    }

    private fun buildMediaInfo(
        ch: IAsset,
        drm: String,
        preferenceService: PreferenceService
    ): MediaInfo {
        val movieMetadata =
            MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, ch.titleAsset)
        val image = ch.currentEvent
        // Artwork is added only when the asset has a current event.
        image?.apply {
            movieMetadata.addImage(
                WebImage(Uri.parse(
                    image.image
                ))
            )
        }

        val mediaType = MediaInfo.Builder(ch.uri)
            .setStreamType(if (ch is AssetLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4")
            .setMetadata(movieMetadata)

        val customData = JSONObject()
        val metadataChromecast = JSONObject()
        metadataChromecast.put("type", "VOD")
        // Falls back to the "ID" preference, and then to an empty string if both are missing.
        var userID = preferenceService.getPreference(PreferenceService.IDACCOUNT)
        if (userID == null) {
            userID = preferenceService.getPreference("ID")
        }
        metadataChromecast.put("userID", userID ?: "")
        metadataChromecast.put("title", ch.titleAsset)
        // Live assets override the default type and title; a null event title removes the "event"
        // key, since JSONObject.put drops null values.
        if (ch is AssetLive) {
            metadataChromecast.put("type", "live")
            metadataChromecast.put("title", ch.title)
            metadataChromecast.put("event", ch.currentEvent?.title)
        }
        if (drm.isNotEmpty()) {
            // The DRM token is URL-encoded before it replaces the :token placeholder; with an
            // empty token no licenseUrl is sent.
            val string = URLEncoder.encode(drm, "utf-8")
            val url =
                "https://license.example/RTEFacade/widevinedrm?token=:token".replace(
                    ":token", string
                )
            customData.put("licenseUrl", url)
        }

        customData.put("metadata", metadataChromecast)
        mediaType.setCustomData(customData)

        return mediaType.build()
    }
}
