/*
 * Loads the filter list for one kind of live screen and holds the filter the user picks. The type
 * string does two jobs: it is passed to the filters use case, and it is the preference key under
 * which the chosen filter's id is saved. getFilter posts LOADING and hands FiltersResponseHandler
 * and FiltersErrorHandler to the use case, and those callbacks fill filters and state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.normevik.domain.channel.EpgFilter
import com.normevik.platform.PreferenceService
import com.normevik.usecases.GetLiveFiltersUseCase
import com.normevik.usecases.GetLiveInfoUseCase

import kotlinx.coroutines.launch

open class LiveFiltersViewModel(
    private val getLiveFiltersUseCase: GetLiveFiltersUseCase,
    getLiveInfoUseCase: GetLiveInfoUseCase,
    private val preferenceService: PreferenceService,
    private val type: String
) : NavigableToVideoViewModel(getLiveInfoUseCase) {

    /**
     * This is internal so that FiltersResponseHandler can post the loaded list.
     */
    internal val mutableFilters = MutableLiveData<List<EpgFilter>>()
    val filters: LiveData<List<EpgFilter>> get() = mutableFilters

    private val mutableActiveFilters = MutableLiveData<EpgFilter>()
    val activeFilter: LiveData<EpgFilter> get() = mutableActiveFilters

    fun getFilter() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getLiveFiltersUseCase(
                type,
                FiltersResponseHandler(this@LiveFiltersViewModel),
                FiltersErrorHandler(this@LiveFiltersViewModel)
            )
        }
    }

    // Persists the chosen filter under the preference key given by type
    fun setActiveFilter(filter: EpgFilter) {
        preferenceService.savePreference(type, filter.id)
        // The filter is posted only after its id is saved, and activeFilter has no value until
        // this method is first called.
        mutableActiveFilters.postValue(filter)
    }

}
