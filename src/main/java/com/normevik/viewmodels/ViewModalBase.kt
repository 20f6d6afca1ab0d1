/*
 * Holds the screen state shared by the view models, starting at IDLE; observers read state, while
 * getMutableState and refreshState let callers change it.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class ViewModalBase : ViewModel() {
    internal val mutableState = MutableLiveData<ViewState>()

    fun getMutableState() = mutableState

    init {
        // postValue applies on the main thread later, so state reads null until then.
        mutableState.postValue(ViewState.IDLE)
    }

    val state: LiveData<ViewState>
        get() = mutableState

    fun refreshState(state: ViewState) {
        mutableState.postValue(state)
    }
}
