/*
 * Exposes the bookmark for the given string key as a flow, passing the key unchanged to
 * BookmarkRepository.
 */
package com.normevik.usecases

import com.normevik.domain.bookmark.Bookmark
import com.normevik.repository.BookmarkRepository
import kotlinx.coroutines.flow.Flow

class GetBookmarkUseCase(
    private val bookmarkRepository: BookmarkRepository
) : FlowUseCase<Bookmark, String>() {

    override suspend fun execute(params: String): Flow<Bookmark> {
        return bookmarkRepository.getBookmark(params)
    }
}
