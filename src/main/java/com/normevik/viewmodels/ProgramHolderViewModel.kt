/*
 * Loads today's schedule for one channel and publishes it as a list of programs. The caller
 * supplies the coroutine scope, so cancelling that scope stops the load. getProgram posts LOADING,
 * then either SUCCESS together with the list, or ERROR.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.usecases.GetChannelScheduleUseCase
import com.normevik.utils.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProgramHolderViewModel(
    private val getChannelScheduleUseCase: GetChannelScheduleUseCase,
) : ViewModalBase() {
    private val mutablePrograms = MutableLiveData<List<Program>>()
    val programs: LiveData<List<Program>>
        get() = mutablePrograms

    /**
     * Because this is lateinit, calling getProgram before setScope throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope

    fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }

    fun getProgram(channelId: String) {
        mutableState.postValue(ViewState.LOADING)

        // Work runs on Dispatchers.IO, so results must be published with postValue rather than set
        // directly.
        scope.launch(Dispatchers.IO) {
            getChannelScheduleUseCase.invoke(
                ProgramFilter(TimeUtils.getStartOfDay(), TimeUtils.getEndOfDay(), channelId),
                onSuccess = { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    this@ProgramHolderViewModel.mutablePrograms.postValue(response)
                },
                onError = { failure ->
                    mutableState.postValue(ViewState.ERROR)

                },
            )
        }
    }

}
