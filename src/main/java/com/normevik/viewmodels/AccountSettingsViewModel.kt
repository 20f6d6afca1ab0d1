/*
 * Fetches account settings on each getSettings call and exposes them as read-only LiveData beside
 * the base class's loading, success or error state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetAccountConfigUseCase
import kotlinx.coroutines.launch

class AccountSettingsViewModel(private val getAccountConfigUseCase: GetAccountConfigUseCase) : ViewModalBase() {

    private val mutableConfig = MutableLiveData<Settings>()
    val config: LiveData<Settings>
        get() = mutableConfig

    fun getSettings() {
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            // postValue works from any thread; the state is posted before the config, so a state
            // observer can see SUCCESS before the new settings arrive.
            getAccountConfigUseCase.invoke(Unit, { response ->
                mutableState.postValue(ViewState.SUCCESS)
                mutableConfig.postValue(response)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
