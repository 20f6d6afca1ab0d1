/*
 * Requests devices on each getDevices call but publishes only the response's status string, not
 * the devices themselves, next to the base class's loading, success or error state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.usecases.GetDevicesUseCase
import kotlinx.coroutines.launch

class ChooseProductActivityViewModel(private val getDevicesUseCase: GetDevicesUseCase) :
    ViewModalBase() {
    private val mutableStateDevices = MutableLiveData<String>()
    val stateDevices: LiveData<String> get() = mutableStateDevices

    fun getDevices() {
        // LOADING is posted before the coroutine starts, so the view shows progress until one of
        // the callbacks replaces it.
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            getDevicesUseCase.invoke(Unit, {
                mutableState.postValue(ViewState.SUCCESS)
                mutableStateDevices.postValue(it.response.status)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
