/*
 * Holds one recording asset for an info chapter screen and exposes it as read-only LiveData.
 * loadProgram fetches the asset by id on viewModelScope and posts it, and setRecording posts a
 * given asset directly. deleteRecording runs the delete event and then reloads the same id
 * whichever way it ends, so observers get the asset as the source now returns it.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.IAsset
import com.normevik.usecases.DeleteRecordingEvent
import com.normevik.usecases.GetRecordingByIdUseCase
import kotlinx.coroutines.launch

class InfoChapterViewModel(
    private val deleteRecordingEvent: DeleteRecordingEvent,
    private val getRecordingsUseCase: GetRecordingByIdUseCase
) : ViewModalBase() {
    /**
     * Only this class writes the backing holder, and it uses postValue, so the coroutine callbacks
     * may run on any thread.
     */
    private val mutableRecording = MutableLiveData<IAsset>()

    val recording: LiveData<IAsset>
        get() {
            return mutableRecording
        }

    /**
     * Only the onSuccess path posts, so the previous value stays if the lookup never reports
     * success.
     */
    fun loadProgram(programId: String) {
        viewModelScope.launch {
            getRecordingsUseCase.invoke(
                params = programId,
                onSuccess = {
                    mutableRecording.postValue(it)
                }
            )
        }
    }

    fun setRecording(asset: AssetRecording) {
        mutableRecording.postValue(asset)
    }

    fun deleteRecording(programId: String) {
        viewModelScope.launch {
            // Both callbacks reload, so a failed delete still refreshes the shown asset.
            deleteRecordingEvent.invoke(
                params = programId,
                onSuccess = {
                    loadProgram(programId)
                }, onError = {
                    loadProgram(programId)
                }
            )
        }
    }

}
