/*
 * Declares remote calls that read a bookmark by id and store an asset's playback position as a
 * bookmark.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.bookmark.Bookmark
import com.normevik.domain.channel.IAsset
import kotlinx.coroutines.flow.Flow

interface BookmarkRemoteDataSource {

    suspend fun getBookmark(bookmarkId: String): Flow<Bookmark>

    suspend fun doBookmark(bookmark: IAsset, position: Int): Flow<BaseResponseApi>
}
