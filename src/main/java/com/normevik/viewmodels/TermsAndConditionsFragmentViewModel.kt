/*
 * Loads terms and conditions for their screen. getTermsAndConditions posts LOADING, runs the use
 * case in viewModelScope, then posts SUCCESS and the single Settings value on the first callback,
 * or ERROR on the second.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetTermsAndConditionsUseCase
import kotlinx.coroutines.launch

class TermsAndConditionsFragmentViewModel(private val getTermsAndConditionsUseCase: GetTermsAndConditionsUseCase) : ViewModalBase() {

    private val mutableTermsAndConditions = MutableLiveData<Settings>()
    val termsAndConditions: LiveData<Settings>
        get() = mutableTermsAndConditions

    fun getTermsAndConditions() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getTermsAndConditionsUseCase.invoke(Unit, { response ->
                mutableState.postValue(ViewState.SUCCESS)
                // Posted after SUCCESS, so an observer of state may react before this value
                // arrives.
                mutableTermsAndConditions.postValue(response)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
