/*
 * Supplies the MyTv screen with its category list and a view state, each as read-only LiveData
 * over a private mutable holder. getCategories posts LOADING and then requests the categories for
 * the MYTV menu section. It posts SUCCESS with the list, or ERROR if the request fails.
 * refreshState lets callers overwrite the state directly.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.normevik.domain.channel.IAsset
import com.normevik.domain.cms.CategoryFilter
import com.normevik.domain.home.categories.Category
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.usecases.GetCategoriesUseCase
import com.normevik.usecases.GetLiveInfoUseCase

import kotlinx.coroutines.launch

class MyTvActivityViewModel(
        private val getCategoriesUseCase: GetCategoriesUseCase,
        private val getLiveInfoUseCase: GetLiveInfoUseCase
) : ViewModel() {

    /**
     * Holds no value until getCategories or refreshState posts one.
     */
    private val mutableState = MutableLiveData<ViewState>()
    private val mutableCategories = MutableLiveData<List<Category>>()
    private val mutableInfoState = MutableLiveData<IAsset>()

    val state: LiveData<ViewState>
        get() = mutableState

    val categories: LiveData<List<Category>>
        get() = mutableCategories

    val stateLiveInfo: LiveData<IAsset>
        get() = mutableInfoState


    fun getCategories() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getCategoriesUseCase.invoke(CategoryFilter(MenuSectionTypes.MYTV), onSuccess = { categories ->
                mutableState.postValue(ViewState.SUCCESS)
                mutableCategories.postValue(categories)
            }, onError = {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    /**
     * Replaces the current state directly. A load that is still running will overwrite it when its
     * callback posts SUCCESS or ERROR.
     */
    fun refreshState(state: ViewState) {
        mutableState.postValue(state)
    }
}
