/*
 * Lists devices and deletes the one given as a string, publishing the list, a delete result code
 * and the base class's loading, success or error state. A successful delete calls getDevices
 * again, so the list refreshes through the same path as the first load.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.device.DeviceItem
import com.normevik.usecases.DeleteDevicesUseCase
import com.normevik.usecases.GetDevicesUseCase
import kotlinx.coroutines.launch

class DevicesViewModel(
    private val getDevicesUseCase: GetDevicesUseCase,
    private val deleteDeviceUseCase: DeleteDevicesUseCase
) :
    ViewModalBase() {
    private val mutableDevices = MutableLiveData<List<DeviceItem>>()
    val devices: LiveData<List<DeviceItem>> get() = mutableDevices

    private val mutableDelState = MutableLiveData<String>()
    val stateDel: LiveData<String> get() = mutableDelState

    fun getDevices() {
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            getDevicesUseCase.invoke(Unit, { result ->
                mutableState.postValue(ViewState.SUCCESS)
                mutableDevices.postValue(result.devices)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    fun delDevice(device: String) {
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            deleteDeviceUseCase.invoke(device,
                {
                    // A result without isSuccess posts its code to stateDel, and the shared state
                    // stays at the LOADING posted above.
                    if (it.isSuccess) {
                        mutableState.postValue(ViewState.SUCCESS)
                        // getDevices posts LOADING right after this SUCCESS, and postValue keeps
                        // only the latest pending value, so observers may never see this SUCCESS.
                        getDevices()
                    } else {
                       mutableDelState.postValue(it.code)
                    }
                }, {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
