/*
 * Loads the home screen's carousel elements and its HOME-section categories through use cases, and
 * exposes each as read-only LiveData next to the view state inherited from
 * NavigableToVideoViewModel. Each load first posts LOADING, then runs the use case in a
 * viewModelScope coroutine. Its success callback posts SUCCESS and the data, and its failure
 * callback posts only ERROR. Both loads write to the same state, so if they run at once, whichever
 * finishes last decides the state shown.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.cms.CategoryFilter
import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.domain.home.categories.Category
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.usecases.GetCarouselElementsUseCase
import com.normevik.usecases.GetCategoriesUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import kotlinx.coroutines.launch

class HomeFragmentViewModel(
    internal val getCarouselElementsUseCase: GetCarouselElementsUseCase,
    internal val getCategoriesUseCase: GetCategoriesUseCase,
    getLiveInfoUseCase: GetLiveInfoUseCase
) : NavigableToVideoViewModel(getLiveInfoUseCase) {
    private val mutableCarouselElements = MutableLiveData<List<CarouselElement>>()
    private val mutableCategories = MutableLiveData<List<Category>>()

    val carouselElements: LiveData<List<CarouselElement>> get() = mutableCarouselElements
    val categories: LiveData<List<Category>> get() = mutableCategories

    fun getCarousel() {
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            // If this fails, the last carousel list stays in carouselElements, because only the
            // state changes.
            getCarouselElementsUseCase.invoke(
                { response: List<CarouselElement> ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableCarouselElements.postValue(response)
                },
                { _: Throwable -> mutableState.postValue(ViewState.ERROR) }
            )
        }
    }

    fun loadCategories() {
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            // The HOME filter limits the result to categories of the home menu section.
            getCategoriesUseCase.invoke(CategoryFilter(MenuSectionTypes.HOME),
                { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableCategories.postValue(response)
                },
                { mutableState.postValue(ViewState.ERROR) }
            )
        }
    }
}
