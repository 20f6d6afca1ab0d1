/*
 * Passes bookmark calls straight to the remote data source and logs any upstream failure instead
 * of propagating it.
 */
package com.normevik.repository

import android.util.Log
import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.bookmark.Bookmark
import com.normevik.domain.channel.IAsset
import com.normevik.repository.datasources.remote.BookmarkRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

internal class BookmarkRepositoryImpl(
    private val remote : BookmarkRemoteDataSourceImpl
) : BookmarkRepository {

    /**
     * Because catch emits nothing, a failing request completes the flow normally with no values,
     * so collectors must cope with an empty result.
     */
    override suspend fun doBookmark (asset : IAsset, position: Int) : Flow<BaseResponseApi?> {
        return remote.doBookmark(asset, position).catch { Log.d("Error", it.toString())}
    }

    override suspend fun getBookmark(bookmarkId : String) : Flow<Bookmark>{
        return remote.getBookmark(bookmarkId).catch { Log.d("Error", it.toString())}
    }
}
