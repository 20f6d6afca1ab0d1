/*
 * Holds the state for a mosaic grid of VOD assets and their sort options, exposing each value as
 * read-only LiveData backed by a private mutable holder. getSorting loads the available sort
 * elements for an origin, id and type. setActiveSorting records the chosen element and re-marks
 * the list so that only it is selected. getAssets then builds a filter that carries the active
 * sort's id and criteria and loads the sorted assets. Both loaders share one state, setting it to
 * LOADING and then to SUCCESS or ERROR from the use case callback, so it shows whichever callback
 * posted last.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.normevik.domain.channel.AssetSortingElement
import com.normevik.domain.channel.IAsset
import com.normevik.domain.vod.VodFilter
import com.normevik.usecases.ApplySortingAssetVodUseCase
import com.normevik.usecases.GetAssetsSortingUseCase
import com.normevik.usecases.GetAssetsVodUseCase

import kotlinx.coroutines.launch

class MosaicViewViewModel(
        private val getAssetsVodUseCase: GetAssetsVodUseCase,
        private val getAssetsSortingUseCase: GetAssetsSortingUseCase,
        private val applySortingAssetVodUseCase: ApplySortingAssetVodUseCase
) : ViewModel() {
    
    /**
     * Starts as IDLE from init and then moves through LOADING to SUCCESS or ERROR on each load.
     */
    private val mutableState = MutableLiveData<ViewState>()
    private val mutableAssets = MutableLiveData<List<IAsset>>()

    private val mutableSorting = MutableLiveData<List<AssetSortingElement>>()
    private val mutableActiveSorting = MutableLiveData<AssetSortingElement>()
    private val mutableVisibleSorting = MutableLiveData<Boolean>()

    val state: LiveData<ViewState>
        get() = mutableState

    val assets: LiveData<List<IAsset>>
        get() = mutableAssets

    val sorting: LiveData<List<AssetSortingElement>>
        get() = mutableSorting

    val activeSorting: LiveData<AssetSortingElement>
    get() = mutableActiveSorting

    val visibleSorting: LiveData<Boolean>
        get() = mutableVisibleSorting

    init {
        mutableState.postValue(ViewState.IDLE)
    }

    /**
     * A null argument clears the active sorting but leaves the selection flags in the sorting list
     * as they were.
     */
    fun setActiveSorting(activeSorting: AssetSortingElement?) {
        mutableActiveSorting.postValue(activeSorting)

        if (activeSorting != null) {
            // Only the element matching the active id and criteria stays selected
            mutableSorting.postValue(sorting.value?.map {
                // A match needs both id and criteria, so elements that share an id but differ in
                // criteria stay distinct. If the sorting list has no value yet, the map yields
                // null and null is posted.
                it.copy(selected = it.id == activeSorting.id && it.criteria == activeSorting.criteria)
            })
        }
    }

    fun setVisibleSorting(value: Boolean) {
        mutableVisibleSorting.postValue(value)
    }

    fun getAssets(origin: String, originalId: String, type: String) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // The sort fields are read from activeSorting's current value. With no active sorting,
            // they fall back to empty strings rather than null.
            val filter : VodFilter = VodFilter(
                origin,
                originalId,
                type,
                null,
                activeSorting.value?.id ?: "",
                activeSorting.value?.criteria ?: ""
            )

            applySortingAssetVodUseCase.invoke(filter, onSuccess = {
                mutableState.postValue(ViewState.SUCCESS)
                mutableAssets.postValue(it)
            }, onError = {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    fun getSorting(origin: String, originalId: String, type: String) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // Unlike getAssets, the filter carries no sort id or criteria, since the sort options
            // themselves are being fetched.
            val filter : VodFilter = VodFilter(origin, originalId, type, null)

            getAssetsSortingUseCase.invoke(filter, onSuccess = {
                mutableState.postValue(ViewState.SUCCESS)
                mutableSorting.postValue(it)
            }, onError = {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
