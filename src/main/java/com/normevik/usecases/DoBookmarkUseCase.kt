/*
 * Saves a bookmark for an asset at a given position through BookmarkRepository and reports every
 * completed save as a fixed SUCCESS response.
 */
package com.normevik.usecases

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.api.ResponseAttr
import com.normevik.domain.asset.BookmarkAssetParams
import com.normevik.repository.BookmarkRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf

class DoBookmarkUseCase(private val bookmarkRepository: BookmarkRepository) :
    FlowUseCase<BaseResponseApi, BookmarkAssetParams>() {

    override suspend fun execute(bookmark: BookmarkAssetParams): Flow<BaseResponseApi> {
        val asset = bookmark.asset
        val position = bookmark.position
        // Each value from doBookmark is swapped for the same SUCCESS response, so its content is
        // ignored. An empty repository flow emits nothing, and repository errors pass through
        // uncaught.
        return bookmarkRepository.doBookmark(asset, position).flatMapConcat {
            flowOf(
                BaseResponseApi(
                    ResponseAttr(
                        "SUCCESS",
                        "SUCCESS"
                    )
                )
            )
        }
    }
}
