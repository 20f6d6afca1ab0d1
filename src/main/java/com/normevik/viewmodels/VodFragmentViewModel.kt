/*
 * Loads video-on-demand filters and categories through two use cases and exposes the results to
 * the UI as read-only LiveData. Both loaders post LOADING, then launch in viewModelScope and post
 * SUCCESS with data or ERROR from the use case callbacks. All loads share one state stream, so the
 * last callback to finish decides it. The selected filter position is saved as a preference and
 * restored when the ViewModel is created.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.home.categories.VodCategory
import com.normevik.domain.vod.FilterVod
import com.normevik.domain.vod.VodFilter
import com.normevik.domain.vod.VodParams
import com.normevik.platform.PreferenceService
import com.normevik.usecases.GetCategoriesVodUseCase
import com.normevik.usecases.GetFiltersVodUseCase
import kotlinx.coroutines.launch

class VodFragmentViewModel(
    private val getFiltersVodUseCase: GetFiltersVodUseCase,
    private val getCategoriesVodUseCase: GetCategoriesVodUseCase,
    private val preferenceService: PreferenceService,
) : ViewModel() {

    /**
     * Written by both loaders and by refreshState, so parallel loads overwrite each other's state.
     */
    private val mutableState = MutableLiveData<ViewState>()
    private val mutableFiltersVod = MutableLiveData<List<FilterVod>>()
    private val mutableCategories = MutableLiveData<List<VodCategory>>()
    private val mutableActiveFilterPosition = MutableLiveData<Int>()

    init {
        // Restore the last selected filter position, defaulting to the first one
        val preference =
            preferenceService.getPreference(PreferenceService.LAST_ACTIVE_VOD_FILTER_POS)
        // The position is stored as a string; with no saved value this posts 0.
        mutableActiveFilterPosition.postValue((preference ?: "0").toInt())
    }

    val state: LiveData<ViewState> get() = mutableState
    val filtersVodElements: LiveData<List<FilterVod>> get() = mutableFiltersVod
    val categories: LiveData<List<VodCategory>> get() = mutableCategories
    val activeFilterPosition: LiveData<Int> get() = mutableActiveFilterPosition

    fun getFiltersVod() {
        // postValue coalesces pending values, so if SUCCESS is posted before the main thread
        // dispatches, observers may see only SUCCESS.
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            getFiltersVodUseCase.invoke(
                Unit,
                { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    // Posted after the state, so state observers are notified before the filter
                    // list arrives.
                    mutableFiltersVod.postValue(response)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    fun setActivePosition(position: Int) {
        // The live value and the saved string change together, so a new ViewModel restores this
        // position.
        mutableActiveFilterPosition.postValue(position)
        preferenceService.savePreference(
            PreferenceService.LAST_ACTIVE_VOD_FILTER_POS,
            position.toString()
        )
    }

    fun getCategories(origin: String, originalId: String, type: String, fromCategory: Boolean = false) {
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            // fromCategory defaults to false when callers omit it.
            val params = VodParams(VodFilter(origin, originalId, type, "15"), fromCategory)
            getCategoriesVodUseCase.invoke(
                params,
                { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableCategories.postValue(response)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    fun refreshState(state: ViewState) {
        // Lets the UI set the shared state directly, for example to clear an ERROR.
        mutableState.postValue(state)
    }
}
