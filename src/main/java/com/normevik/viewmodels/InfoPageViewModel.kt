/*
 * Loads asset lists for an info page and publishes them through two LiveData streams plus the view
 * state held by the base class. Each public method launches on viewModelScope and builds
 * ExtendedAssetParams from type and id. On success it posts the result list and SUCCESS, and on
 * error it posts only ERROR. Both methods write the same state holder, so whichever call finishes
 * last decides the state observers see.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.asset.ExtendedAssetParams
import com.normevik.domain.channel.IAsset
import com.normevik.usecases.GetExtendedInfoUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.usecases.GetSeasonsUseCase
import kotlinx.coroutines.launch

class InfoPageViewModel(
    private val getExtendedInfoUseCase: GetExtendedInfoUseCase,
    private val getSeasonsUseCase: GetSeasonsUseCase,
    getLiveInfoUseCase: GetLiveInfoUseCase
) : NavigableToVideoViewModel(getLiveInfoUseCase) {

    /**
     * Written only by getExtendedItem, and read through asset.
     */
    private val mutableData = MutableLiveData<List<IAsset>>()
    /**
     * Written only by getSeasons, and read through seasons.
     */
    private val mutableSeasons = MutableLiveData<List<IAsset>>()

    val asset: LiveData<List<IAsset>>
        get() {
            return mutableData
        }

    val seasons: LiveData<List<IAsset>>
        get() {
            return mutableSeasons
        }

    /**
     * Calls getSeasonsUseCase and posts its list to asset. Each return@invoke only leaves its
     * lambda, since it is already the lambda's last statement.
     */
    fun getExtendedItem(type: String, id: String) {
        viewModelScope.launch {
            getSeasonsUseCase.invoke(
                params = ExtendedAssetParams(type, id),
                onSuccess = { response ->
                    mutableData.postValue(response)
                    getMutableState().postValue(ViewState.SUCCESS)
                    return@invoke
                },
                onError = {
                    getMutableState().postValue(ViewState.ERROR)
                    return@invoke
                }
            )
        }
    }

    /**
     * Calls getExtendedInfoUseCase and posts its list to seasons, so this path never changes
     * asset.
     */
    fun getSeasons(type: String, id: String) {
        viewModelScope.launch {
            getExtendedInfoUseCase.invoke(
                params = ExtendedAssetParams(type, id),
                onSuccess = { response ->
                    mutableSeasons.postValue(response)
                    getMutableState().postValue(ViewState.SUCCESS)
                    return@invoke
                },
                onError = {
                    getMutableState().postValue(ViewState.ERROR)
                    return@invoke
                }
            )
        }
    }

}
