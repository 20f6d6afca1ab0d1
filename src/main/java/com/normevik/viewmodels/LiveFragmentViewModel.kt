/*
 * View model for the live screen: it adds channel loading to the filter handling it inherits, and
 * it fixes the filter type and preference key to "LIVE_FILTER". getChannels posts LOADING, then
 * runs the channel use case in viewModelScope. ChannelsResponseHandler sets SUCCESS and fills
 * channels, and ChannelsErrorHandler sets ERROR. Channel loads and filter loads share one state
 * field, so whichever callback posts last decides the state.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.normevik.domain.channel.AssetLive
import com.normevik.platform.PreferenceService
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetLiveFiltersUseCase
import com.normevik.usecases.GetLiveInfoUseCase

import kotlinx.coroutines.launch

class LiveFragmentViewModel(
    private val getChannelUseCase: GetChannelUseCase,
    getLiveInfoUseCase: GetLiveInfoUseCase,
    getLiveFiltersUseCase: GetLiveFiltersUseCase,
    val preferenceService: PreferenceService
) : LiveFiltersViewModel(
    getLiveFiltersUseCase,
    getLiveInfoUseCase,
    preferenceService,
    "LIVE_FILTER"
) {

    /**
     * This is internal so that ChannelsResponseHandler can post the loaded channels.
     */
    internal val mutableChannels = MutableLiveData<List<AssetLive>>()
    val channels: LiveData<List<AssetLive>> get() = mutableChannels

    fun getChannels() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getChannelUseCase(
                ChannelsResponseHandler(this@LiveFragmentViewModel),
                ChannelsErrorHandler(this@LiveFragmentViewModel)
            )
        }
    }

}
