/*
 * Declares bookmark operations, saving an asset's playback position and loading a bookmark by id,
 * each returned as a flow.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.bookmark.Bookmark
import com.normevik.domain.channel.IAsset
import kotlinx.coroutines.flow.Flow

interface BookmarkRepository {
    suspend fun doBookmark(bookmark : IAsset, position: Int) : Flow<BaseResponseApi?>
    suspend fun getBookmark(bookmarkId : String) : Flow<Bookmark>
}
