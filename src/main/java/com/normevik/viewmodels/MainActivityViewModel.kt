/*
 * Loads the bottom bar menu elements when getBottomBarElements is called, posting LOADING and then
 * either SUCCESS with the list on menuElements or ERROR through the inherited view state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.home.menu.MenuResElement
import com.normevik.usecases.GetBottomBarElementsUseCase
import kotlinx.coroutines.launch

class MainActivityViewModel(private val getBottomBarElementsUseCase: GetBottomBarElementsUseCase) :
    ViewModalBase() {

    private val mutableElements = MutableLiveData<List<MenuResElement>>()
    val menuElements: LiveData<List<MenuResElement>>
        get() = mutableElements

    fun getBottomBarElements() {
        getMutableState().postValue(ViewState.LOADING)
        viewModelScope.launch {
            getBottomBarElementsUseCase(
                Unit, {
                    getMutableState().postValue(ViewState.SUCCESS)
                    // The list is posted as received, and menuElements stays unset until the first
                    // successful load.
                    mutableElements.postValue(it)
                }, {
                    getMutableState().postValue(ViewState.ERROR)
                })
        }
    }

}
