package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.bookmark.Bookmark
import com.normevik.domain.channel.IAsset
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.remote.retrofit.BookmarkApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class BookmarkRemoteDataSourceImpl(
    private val bookmarkApi: BookmarkApi,
    private val preferenceService: PreferenceService
) : BookmarkRemoteDataSource {

    override suspend fun getBookmark(
        bookmarkId: String
    ): Flow<Bookmark> = flowOf()

    /**
     * The parameter name differs from the interface's bookmark, so named arguments depend on which
     * type the caller holds.
     */
    override suspend fun doBookmark(assetBookmark: IAsset, position: Int): Flow<BaseResponseApi> = flowOf()
}
