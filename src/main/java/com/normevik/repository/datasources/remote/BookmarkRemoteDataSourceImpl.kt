/*
 * Implements bookmark reads and writes over BookmarkApi and sends a token from PreferenceService
 * with each request. Each flow runs the blocking Retrofit execute call on Dispatchers.IO. An
 * unsuccessful response throws, and nothing here catches it, so collectors must handle the
 * exception.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.api.ResponseAttr
import com.normevik.domain.bookmark.Bookmark
import com.normevik.domain.bookmark.BookmarkPost
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.remote.retrofit.BookmarkApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class BookmarkRemoteDataSourceImpl(
    private val bookmarkApi: BookmarkApi,
    private val preferenceService: PreferenceService
) : BookmarkRemoteDataSource {

    /**
     * The preference is read on every access, so a changed token is used by the next request; a
     * missing token becomes an empty string.
     */
    private val token: String
        get() = preferenceService.getPreference(PreferenceService.TOKEN) ?: ""

    override suspend fun getBookmark(
        bookmarkId: String
    ): Flow<Bookmark> = flow {
        val response = bookmarkApi.getBookmark(bookmarkId, token).execute()
        if (!response.isSuccessful) throw Exception("NetworkCall error")
        // A successful response with a null body completes the flow without emitting anything.
        response.body()?.let { emit(it) }
    }.flowOn(Dispatchers.IO)

    override suspend fun doBookmark(assetBookmark: IAsset, position: Int): Flow<BaseResponseApi> = flow {
        // Ingest type, season, episode, posters and rating come only from an AssetVod; for any
        // other asset they stay null or empty.
        val vod = assetBookmark as? AssetVod
        val bookmark = BookmarkPost().apply {
            accountId = preferenceService.getPreference(PreferenceService.IDACCOUNT) ?: ""
            // Uses bookmarkId first, then idAsset, then an empty string.
            bookmarkId = assetBookmark.bookmarkId ?: assetBookmark.idAsset ?: ""
            ingestType = vod?.vodInfo?.ingestType ?: ""
            this.position = position
            seriesOriginalId = assetBookmark.serieIDAsset
            season = vod?.vodInfo?.season?.toString()
            episode = vod?.vodInfo?.episode?.toString()
            poster = vod?.posterImage
            posterOrigin = vod?.posterImageOrigin
            title = assetBookmark.titleAsset ?: ""
            rating = vod?.prName
            mediaLiveToken = preferenceService.getPreference(PreferenceService.TOKEN_MEDIALIVE) ?: ""
        }
        val response = bookmarkApi.setBookmark(bookmark, token).execute()
        val result = response.body()?.result
        // A successful response whose body or result is null is treated as a failure as well.
        if (!response.isSuccessful || result == null) throw Exception("NetworkCall error")
        emit(BaseResponseApi(ResponseAttr(result.message, result.code)))
    }.flowOn(Dispatchers.IO)
}
