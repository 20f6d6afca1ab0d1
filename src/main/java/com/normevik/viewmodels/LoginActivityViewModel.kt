/*
 * Runs a login request and a device lookup in the view model's coroutine scope. Each reports
 * progress through the inherited view state as LOADING, then SUCCESS or ERROR, and publishes its
 * result on its own LiveData. Because both calls share that one state, overlapping requests
 * overwrite each other's status.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.login.LoginFilter
import com.normevik.domain.login.LoginResponseApi
import com.normevik.usecases.DoLoginUseCase
import com.normevik.usecases.GetDevicesUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import kotlinx.coroutines.launch

class LoginActivityViewModel(
    private val doLoginUseCase: DoLoginUseCase,
    private val getDevicesUseCase: GetDevicesUseCase,
    getLiveInfoUseCase: GetLiveInfoUseCase
) : NavigableToVideoViewModel(getLiveInfoUseCase) {

    private val mutableLoginState = MutableLiveData<LoginResponseApi>()
    val stateLogin: LiveData<LoginResponseApi>
        get() = mutableLoginState

    fun doLogin(username: String, password: String) {
        // postValue can be called from any thread, and LOADING is posted before the coroutine
        // starts, so observers get it ahead of the outcome.
        getMutableState().postValue(ViewState.LOADING)
        viewModelScope.launch {
            doLoginUseCase(
                LoginFilter(username, password),
                {
                    getMutableState().postValue(ViewState.SUCCESS)
                    // Only the success path publishes a response; on error, stateLogin keeps its
                    // previous value or stays unset.
                    mutableLoginState.postValue(it)
                },
                {
                    getMutableState().postValue(ViewState.ERROR)
                })
        }
    }

    private val mutableStateDevices = MutableLiveData<String>()
    val stateDevices: LiveData<String>
        get() = mutableStateDevices

    fun getDevices() {
        getMutableState().postValue(ViewState.LOADING)
        viewModelScope.launch {
            getDevicesUseCase(
                Unit, {
                    getMutableState().postValue(ViewState.SUCCESS)
                    // Only the status string of the device response is exposed, not the whole
                    // response.
                    mutableStateDevices.postValue(it.response.status)
                }, {
                    getMutableState().postValue(ViewState.ERROR)
                })
        }
    }


}
