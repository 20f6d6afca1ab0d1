/*
 * Decides at startup whether the user may go past the splash screen. getConfiguration saves the
 * first configuration entry's guest mode as a preference and posts to stateConfigurations whether
 * to continue. resetCache only reports LOADING, SUCCESS or ERROR through the inherited state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.platform.PreferenceService
import com.normevik.usecases.GetConfigurationUseCase
import com.normevik.usecases.ResetCacheUseCase
import kotlinx.coroutines.launch

class SplashActivityViewModel(private val getConfigurationUseCase: GetConfigurationUseCase,
                              private val resetCacheUseCase: ResetCacheUseCase,
                              private val preferenceService: PreferenceService) : ViewModalBase() {

    private val mutableStateConfigurations = MutableLiveData<Boolean>()
    val stateConfigurations: LiveData<Boolean>
        get() = mutableStateConfigurations

    fun resetCache() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            resetCacheUseCase.invoke(Unit, {
                mutableState.postValue(ViewState.SUCCESS)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    fun getConfiguration() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getConfigurationUseCase.invoke(Unit, {
                mutableState.postValue(ViewState.SUCCESS)
                // With an empty list SUCCESS is still posted but stateConfigurations receives no
                // value.
                if (it.isNotEmpty()) {
                    val isLoggedIn = !preferenceService.getPreference(PreferenceService.TOKEN)
                            .isNullOrEmpty()
                    // Stored as text, so the check below compares against the string "true".
                    val guestMode: String = it[0].guestMode.toString()
                    preferenceService.savePreference(PreferenceService.GUEST_MODE, guestMode)
                    // A null token with guestMode false posts false; any non-empty token posts
                    // true whatever the guest mode.
                    if (isLoggedIn || guestMode == "true")
                        mutableStateConfigurations.postValue(true)
                    else
                        mutableStateConfigurations.postValue(false)
                }
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
