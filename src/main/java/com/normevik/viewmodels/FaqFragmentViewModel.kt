/*
 * Loads the FAQ settings in viewModelScope, so the request is cancelled when the view model is
 * cleared. It exposes them read-only through faq, while mutableState moves from loading to success
 * or error.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetFaqUseCase
import kotlinx.coroutines.launch

class FaqFragmentViewModel(
    private val getFaqUseCase: GetFaqUseCase
) : ViewModalBase() {
    /**
     * Backs faq and is filled only by a successful getFaq call.
     */
    private val mutableTermsAndConditions = MutableLiveData<Settings>()
    val faq: LiveData<Settings>
        get() = mutableTermsAndConditions

    fun getFaq() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getFaqUseCase.invoke({ response ->
                mutableState.postValue(ViewState.SUCCESS)
                mutableTermsAndConditions.postValue(response)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
