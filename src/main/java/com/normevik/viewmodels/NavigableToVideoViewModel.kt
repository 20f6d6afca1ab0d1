/*
 * Fetches live playback details for an asset and writes them onto that same asset for the screen
 * to observe. getLiveInfo posts LOADING to the inherited mutableState and runs the use case in
 * viewModelScope. On success it posts SUCCESS, then passes the response to fillAssetWithLiveInfo,
 * which sets drmToken and uri and republishes the asset through mutableInfoState. On error it
 * posts only ERROR, so stateLiveInfo keeps its last value.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.usecases.GetLiveInfoUseCase
import kotlinx.coroutines.launch

open class NavigableToVideoViewModel(
    private val getLiveInfoUseCase: GetLiveInfoUseCase,
) : ViewModalBase() {
    val mutableInfoState = MutableLiveData<IAsset>()
    val stateLiveInfo: LiveData<IAsset>
        get() = mutableInfoState

    fun getLiveInfo(assetLive: IAsset) {
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            getLiveInfoUseCase.invoke(
                assetLive,
                onSuccess = { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    fillAssetWithLiveInfo(response, assetLive)
                },
                onError = { failure ->
                    mutableState.postValue(ViewState.ERROR)
                },
            )
        }
    }

    fun fillAssetWithLiveInfo(liveInfo: LiveInfo, asset: IAsset) {
        // Both branches always assign drmToken, so a null or empty token clears any value left
        // from an earlier call.
        if (liveInfo.token.isNullOrEmpty()) {
            asset.drmToken = ""
        } else {
            asset.drmToken = liveInfo.token ?: ""
        }

        // An empty or missing URL likewise resets uri to an empty string.
        if (liveInfo.playingUrl.isNullOrEmpty()) {
            asset.uri = ""
        } else {
            liveInfo.playingUrl?.let { playingUrl ->
                // The URL comes with escaped slashes
                asset.uri = playingUrl.replace("\\", "")
                asset.drmToken = liveInfo.token ?: ""
            }
        }

        // Observers receive the same asset instance that was passed in, now mutated in place.
        mutableInfoState.postValue(asset)
    }

    fun getCatchUp(asset: IAsset) {

    }

}
