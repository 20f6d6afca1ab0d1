/*
 * Loads help options in viewModelScope and publishes them as Settings through the read-only
 * getHelpOptions LiveData. mutableState is set to loading first, then to success or error from the
 * use case's callbacks.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetHelpOptionsUseCase
import kotlinx.coroutines.launch

class HelpFragmentViewModel(
    private val getHelpOptionsUseCase: GetHelpOptionsUseCase
) : ViewModalBase() {
    private val mutableHelpOptions = MutableLiveData<Settings>()

    fun getHelpOptions(): LiveData<Settings> = mutableHelpOptions

    /**
     * Each call starts a new request, and earlier results stay posted until a new success replaces
     * them.
     */
    fun getHelpElements() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getHelpOptionsUseCase.invoke({ response ->
                mutableState.postValue(ViewState.SUCCESS)
                mutableHelpOptions.postValue(response)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
