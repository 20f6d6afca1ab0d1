/*
 * Obtains or refreshes an offline Widevine license for one OfflineContent as a Runnable. run calls
 * performDownload and hands the outcome to the optional listener. performDownload checks the
 * stored track states and the stored key set id, then clears, renews, restores and reacquires, or
 * acquires a license. To acquire a license, a Format carrying DRM init data is resolved from the
 * DASH, HLS or Smooth manifest, read through a cache-backed data source. That format is passed to
 * DrmSessionHelper, and the resulting session is written to the license store. The listener must
 * be set before run for the result to be delivered.
 */
package com.bitmovin.player.offline.service.download

import android.net.Uri
import android.util.Pair
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.DefaultTrackTypes
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflinePaths
import com.bitmovin.player.offline.OfflineSession
import com.bitmovin.player.offline.license.DrmLicenseStore
import com.bitmovin.player.offline.license.DrmLicenseStoreFactory
import com.bitmovin.player.offline.media.cache.DownloadCacheFactory
import com.bitmovin.player.offline.state.create
import com.bitmovin.player.playback.network.UserAgentDataSourceFactory
import com.bitmovin.player.playback.source.dash.manifest.DashManifestParser
import com.bitmovin.player.util.MediaItemFactory
import com.bitmovin.player.util.OfflineEngineProvider
import com.bitmovin.player.util.drm.DrmSessionHelper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.io.IOException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DownloadTask(
    private val offlineContent: OfflineContent,
    private val userAgent: String,
    private val requireTracks: Boolean = true,
    private val streamKeys: List<StreamKey>? = null,
) : Runnable {

    /**
     * onComplete receives the boolean from performDownload, and onError receives whatever
     * exception escaped it.
     */
    interface DownloadListener {
        fun onError(contentId: String, exception: Exception)
        fun onComplete(contentId: String, isSuccess: Boolean)
    }

    /**
     * When this is null, results and errors are dropped without notice.
     */
    private var listener: DownloadListener? = null

    /**
     * Every Exception is caught here, including one thrown by onComplete itself, so each failure
     * ends in onError.
     */
    override fun run() {
        try {
            val isSuccess = performDownload()
            listener?.onComplete(offlineContent.contentID, isSuccess)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onError(offlineContent.contentID, e)
        }
    }

    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    @Throws(IOException::class, DrmSession.DrmSessionException::class, UnsupportedDrmException::class, InterruptedException::class)
    fun performDownload(): Boolean {
        // Only a Widevine configuration is considered; without one the task returns false before
        // reading any stored state.
        val drmConfig: DRMConfiguration = offlineContent.sourceItem.getDrmConfiguration(WidevineConfiguration.UUID) ?: return false

        val trackStateStore = create(OfflinePaths.trackStateFile(offlineContent))
        // Loads the saved track states for the default track types; an empty result means no
        // tracks are kept for this content.
        val trackStates = trackStateStore.loadStates(*DefaultTrackTypes.trackTypes)

        val licenseStore = DrmLicenseStoreFactory.create(OfflinePaths.drmLicenseFile(offlineContent))
        val existingKeySetId = licenseStore.keySetId()

        // With tracks required but none stored, the license is cleared, and the result is true
        // only if a key set id existed before the clear.
        if (requireTracks && trackStates.isEmpty()) {
            licenseStore.clear()
            return existingKeySetId != null
        }

        // Lazy, so the download cache is only created when downloadWithDrm is reached, not on the
        // expired or renew paths.
        val cacheDataSource by lazy { DownloadCacheFactory.create(OfflinePaths.cacheDirectory(offlineContent)) }

        // A null or empty key set id both take the fresh-acquisition branch.
        if (existingKeySetId != null && existingKeySetId.isNotEmpty()) {
            // first and second are null-safe, so a null status pair yields nulls that fail the
            // MAX_VALUE check and fall through.
            val keySetStatus = DrmSessionHelper.getKeySetStatus(existingKeySetId, drmConfig.licenseUrl, userAgent)
            val keysExpired = keySetStatus.first()
            val licenseExpired = keySetStatus.second()
            // Only when both values equal Long.MAX_VALUE does the task stop with false, without
            // renewing or downloading.
            if (keysExpired == Long.MAX_VALUE && licenseExpired == Long.MAX_VALUE) {
                return false
            }

            // A renewable license is renewed in place, and the task reports success without
            // loading any manifest.
            if (drmConfig.isLicenseRenewable) {
                DrmSessionHelper.renewLicense(existingKeySetId, drmConfig, userAgent)
                return true
            }

            // A failed restore is only logged, and a new license is still acquired below.
            try {
                DrmSessionHelper.restoreLicense(existingKeySetId, drmConfig, userAgent)
            } catch (e: DrmSession.DrmSessionException) {
                LOG.debug(DrmSessionHelper.TAG, e)
                e.printStackTrace()
            }

            downloadWithDrm(drmConfig, licenseStore, streamKeys, cacheDataSource)
            return true
        } else {
            // Without a stored license, the acquisition result alone decides success.
            return downloadWithDrm(drmConfig, licenseStore, streamKeys, cacheDataSource)
        }
    }

    @Throws(IOException::class, InterruptedException::class, UnsupportedDrmException::class, DrmSession.DrmSessionException::class)
    private fun downloadWithDrm(drmConfig: DRMConfiguration, licenseStore: DrmLicenseStore, streamKeys: List<StreamKey>?, cacheDataSource: Cache): Boolean {
        // Only the first stream key, if any, selects the track whose format is used; a null format
        // means nothing is acquired or stored.
        val format = resolveFormat(offlineContent.sourceItem, streamKeys?.firstOrNull(), cacheDataSource)
        if (format != null) {
            val session = DrmSessionHelper.acquireLicense(format, drmConfig, userAgent)
            licenseStore.store(session)
            return true
        }
        return false
    }

    /**
     * Wraps the user-agent HTTP factory in a CacheDataSource, so reads hit the cache first and go
     * upstream on a miss; a null cache gives the plain factory.
     */
    private fun createHttpFactory(cache: Cache?): DataSource.Factory {
        var factory: DataSource.Factory = UserAgentDataSourceFactory(userAgent, null)
        if (cache != null) {
            val cacheFactory = CacheDataSource.Factory()
            cacheFactory.setCache(cache)
            cacheFactory.setUpstreamDataSourceFactory(factory)
            factory = cacheFactory
        }
        return factory
    }

    private fun createDataSource(cache: Cache): DataSource = createHttpFactory(cache).createDataSource()

    private fun createHlsDataSourceFactory(cache: Cache): DefaultHlsDataSourceFactory = DefaultHlsDataSourceFactory(createHttpFactory(cache))

    /**
     * Blocks while the manifest is fetched and parsed, and IOException propagates up to run.
     */
    private fun loadSmoothManifest(item: SourceItem, cache: Cache): SsManifest {
        val dataSource = createDataSource(cache)
        val parser = SsManifestParser()
        val url = item.smoothSource.url
        val uri = Uri.parse(url)
        return ParsingLoadable.load(dataSource, parser, uri, C.DATA_TYPE_MANIFEST)
    }

    private fun loadDashManifest(item: SourceItem, cache: Cache): DashManifest {
        val dataSource = createDataSource(cache)
        val parser = DashManifestParser()
        val url = item.dashSource.url
        val uri = Uri.parse(url)
        return ParsingLoadable.load(dataSource, parser, uri, C.DATA_TYPE_MANIFEST)
    }

    /**
     * With a stream key, one specific representation is read; without one, DashUtil reads the DRM
     * format from period 0.
     */
    private fun loadDashFormat(manifest: DashManifest, streamKey: StreamKey?, cache: Cache): Format? {
        return if (streamKey != null) {
            loadRepresentationFormat(manifest, streamKey, cache)
        } else {
            val dataSource = createDataSource(cache)
            DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0))
        }
    }

    /**
     * Reads the representation's sample format, which carries the DRM init data, and merges in the
     * manifest's format info. If nothing can be read, the plain manifest format is used.
     */
    private fun loadRepresentationFormat(manifest: DashManifest, streamKey: StreamKey, cache: Cache): Format {
        val dataSource = createDataSource(cache)
        val representation = manifest.requireRepresentation(streamKey)
        val adaptationType = manifest.requireAdaptationType(streamKey)

        val drmInitFormat = DashUtil.loadSampleFormat(dataSource, adaptationType, representation)
        return drmInitFormat?.withManifestFormatInfo(representation.format)
            ?: representation.format
    }

    @Throws(IOException::class, InterruptedException::class)
    private fun resolveFormat(item: SourceItem, streamKey: StreamKey?, cache: Cache): Format? = when (item.type) {
        MediaSourceType.DASH -> loadDashFormat(loadDashManifest(item, cache), streamKey, cache)

        // HLS has no manifest parsing here; the format comes from an offline session prepared with
        // at most one stream key.
        MediaSourceType.HLS -> withOfflineSession(item, streamKeys = streamKey?.let { listOf(it) }, cache, DrmFormatFetcher)

        MediaSourceType.SMOOTH -> loadSmoothManifest(item, cache).smoothDrmFormat()

        else -> null
    }

    /**
     * A new session is created for each call and is closed by use even if the block throws.
     * prepare must run before the block fetches any data.
     */
    private fun <T> withOfflineSession(item: SourceItem, streamKeys: List<StreamKey>?, cache: Cache, block: (OfflineSession) -> T): T = MediaItemFactory.create(item, streamKeys).let { mediaItem ->
        OfflineEngineProvider.engine.createSession().use { session ->
            session.prepare(mediaItem, HlsMediaSource.Factory(createHlsDataSourceFactory(cache)).createMediaSource(mediaItem))
            block(session)
        }
    }
}

private val LOG: Logger = LoggerFactory.getLogger(DownloadTask::class.java)

/**
 * Keeps requireTracks at its default of true, so content without stored track states has its
 * license cleared.
 */
fun createDownloadTask(offlineContent: OfflineContent, userAgent: String, streamKeys: List<StreamKey>): DownloadTask {
    return DownloadTask(offlineContent, userAgent, streamKeys = streamKeys)
}

/**
 * Returns null when fetchAssetData reports failure. Otherwise it returns the first DRM-bearing
 * format from the session's download helper, or null if there is no helper.
 */
private object DrmFormatFetcher : (OfflineSession) -> Format? {
    override fun invoke(session: OfflineSession): Format? {
        val assetDataFetched = session.fetchAssetData(5.0)

        return if (assetDataFetched) {
            session.downloadHelper()?.helperFormat()
        } else {
            LOG.error("Failed to fetch asset data for DRM download")
            null
        }
    }
}

/**
 * Null-safe accessors that let a missing status pair propagate as null values instead of throwing.
 */
private fun <F, S> Pair<F, S>?.first(): F? = this?.first

private fun <F, S> Pair<F, S>?.second(): S? = this?.second

/**
 * Flattens the formats of all stream elements in order and picks the first one that has DRM init
 * data, or null.
 */
private fun SsManifest.smoothDrmFormat(): Format? {
    val formatList = streamElements.flatMap { element -> element.formats.asList() }

    return formatList.find { format -> format.drmInitData != null }
}

/**
 * Indexes period, adaptation set and representation directly from the stream key, so an
 * out-of-range index throws.
 */
private fun DashManifest.requireRepresentation(streamKey: StreamKey): Representation = getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].representations[streamKey.trackIndex]

private fun DashManifest.requireAdaptationType(streamKey: StreamKey): Int = getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].type

/**
 * Every group is mapped before the first non-null DRM format is taken, in group order.
 */
private fun TrackGroupArray.firstDrmFormat(): Format? {
    val drmFormats = (0 until length)
        .map { index -> get(index).drmFormat() }
        .filterNotNull()

    return drmFormats.firstOrNull()
}

/**
 * Returns the first track in the group whose format has DRM init data.
 */
private fun TrackGroup.drmFormat(): Format? = (0 until length).find { index -> getFormat(index).drmInitData != null }?.let(::getFormat)

/**
 * Scans the periods in order and returns the first period's first DRM format; null if no period
 * has one.
 */
private fun DownloadHelper.helperFormat(): Format? {
    val drmFormats = (0 until periodCount)
        .map { period -> getTrackGroups(period).firstDrmFormat() }
        .filterNotNull()

    return drmFormats.firstOrNull()
}
