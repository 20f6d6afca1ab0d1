/*
 * Shows a paged list of recordings of one type and lets the screen lock, unlock or delete them.
 * getAssets must run first, because it builds the data LiveData from a RecordingDataSource
 * factory. protect and deleteRecordingEvent refresh that list by invalidating its current data
 * source. Before getAssets has run, data is null and that refresh does nothing. Lock failures are
 * reported as ERROR through the shared view state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.normevik.dataSources.RecordingDataSource
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.usecases.DeleteRecordingEvent
import com.normevik.usecases.DeleteRecordingSerie
import com.normevik.usecases.DoLockRecordingEvent
import com.normevik.usecases.GetRecordingsUseCase

import kotlinx.coroutines.launch

class RecordingActivityViewModel(
        private val getRecordingUseCase: GetRecordingsUseCase,
        private val deleteRecordingEvent: DeleteRecordingEvent,
        private val deleteRecordingSerie: DeleteRecordingSerie,
        val doLockRecordingEvent: DoLockRecordingEvent ) : ViewModalBase() {

    /**
     * Null until getAssets runs; each call replaces it with a new LiveData, so observers of the
     * old one stop getting pages.
     */
    var data: LiveData<PagedList<IAsset>>? = null


    fun getAssets(recordingType: RecordingType) {
        val sourceFactory = RecordingDataSource.RecordingDataFactory(this.viewModelScope, getRecordingUseCase, recordingType)
        // Pages of 10 items, an initial load hint of 1 and no placeholders, so the list holds only
        // items that have loaded.
        val config = PagedList.Config.Builder()
                .setPageSize(10)
                .setInitialLoadSizeHint(1)
                .setEnablePlaceholders(false)
                .build()

        this.data = LivePagedListBuilder<Int, IAsset>(sourceFactory, config).build()
    }

    fun protect(item: AssetRecording) {
        this.viewModelScope.launch {
            try {
                // Sends the opposite of the current flag, so a protected recording is unlocked and
                // an unprotected one is locked.
                val params = DoLockRecordingEvent.Params(item.id, !item.protected)
                doLockRecordingEvent(params, {
                    // Invalidating makes the paged list reload, so the changed lock state appears.
                    data?.value?.dataSource?.invalidate()
                }, {
                    getMutableState().postValue(ViewState.ERROR)
                })
            } catch (e: Exception) {
                // An exception thrown by the call itself also ends as ERROR, like the failure
                // callback.
                getMutableState().postValue(ViewState.ERROR)
            }
        }
    }

    /**
     * Items that are not AssetRecording are ignored.
     */
    fun deleteRecordingEvent(item: IAsset) {
        if(item is AssetRecording) {
            this.viewModelScope.launch {
                // Recordings without a series asset are deleted individually, otherwise the whole series
                if(item.serieIDAsset.isNullOrEmpty()) {
                    deleteRecordingEvent(item.contentId ?: "")
                } else {
                    deleteRecordingSerie(item.serieID ?: "")
                }

                // The reload runs in the same coroutine, after the delete call has returned.
                data?.value?.dataSource?.invalidate()


            }

        }
    }
}
