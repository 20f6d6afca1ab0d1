/*
 * Fetches a single bookmark by id and publishes it as read-only LiveData. It reuses the LOADING,
 * SUCCESS and ERROR state from NavigableToVideoViewModel, posting LOADING before the coroutine
 * starts.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.bookmark.Bookmark
import com.normevik.usecases.GetBookmarkUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import kotlinx.coroutines.launch

class InfoChapterActivityViewModel(
    private val getBookmarkUseCase: GetBookmarkUseCase,
    private val getLiveInfoUseCase: GetLiveInfoUseCase
) : NavigableToVideoViewModel(getLiveInfoUseCase) {
    private val mutableBookmark = MutableLiveData<Bookmark>()

    val bookmark: LiveData<Bookmark> get() = mutableBookmark

    fun getBookmark(bookmarkId: String) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // A failure posts only ERROR, so a bookmark from an earlier call stays in bookmark.
            getBookmarkUseCase.invoke(bookmarkId,
                {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableBookmark.postValue(it)
                },
                { mutableState.postValue(ViewState.ERROR) }
            )
        }
    }
}
