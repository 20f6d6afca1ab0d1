/*
 * Drives the settings screen: each public call posts LOADING to the inherited state and starts a
 * coroutine in viewModelScope. That coroutine hands a use case two callbacks, the first for a
 * result and the second for a failure. Loaded settings reach observers through settings, and
 * logout ends in LOG_OUT whichever callback runs.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.DoLogoutUseCase
import com.normevik.usecases.GetSettingsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class SettingsFragmentViewModel(
        private val getSettingsUseCase: GetSettingsUseCase,
        private val doLogoutUse: DoLogoutUseCase
) : ViewModalBase() {

    private val mutableSettings = MutableLiveData<List<Settings>>()
    val settings: LiveData<List<Settings>>
        get() = mutableSettings

    fun getSettings() {
        // Because postValue delivers only the latest pending value, a fast result can mean
        // observers never see LOADING.
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getSettingsUseCase.invoke(Unit, { response ->
                mutableState.postValue(ViewState.SUCCESS)
                mutableSettings.postValue(response)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    fun doLogout() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            doLogoutUse.invoke(Unit, {
                mutableState.postValue(ViewState.LOG_OUT)
            }, {
                // Logout failed remotely: still clear local data and log out
                clear()
                mutableState.postValue(ViewState.LOG_OUT)
                Timber.e(it)
            })
        }
    }

    /**
     * Runs in its own coroutine on Dispatchers.IO, so doLogout posts LOG_OUT without waiting for
     * the clearing to finish.
     */
    private fun clear() {
        viewModelScope.launch(Dispatchers.IO) {
            doLogoutUse.clear()
        }
    }
}
