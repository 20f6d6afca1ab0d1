/*
 * Drives a search screen through event search, channel search and a full channel list. Each of
 * these sets the shared state to LOADING and calls its use case in viewModelScope. It passes
 * handler objects that post results, and then SUCCESS or ERROR, back into this class's
 * MutableLiveData. Those fields are internal so the handler classes in this package can write to
 * them, while the UI only sees the read-only LiveData views. All three calls share one state, so
 * whichever handler posts last decides it.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.normevik.domain.channel.IAsset
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.usecases.GetSearchChannelUseCase
import com.normevik.usecases.GetSearchResultsUseCase

import kotlinx.coroutines.launch

class SearchViewModel(
        internal val getSearchResultsUseCase: GetSearchResultsUseCase,
        internal val getSearchChannelUseCase: GetSearchChannelUseCase,
        getLiveInfoUseCase: GetLiveInfoUseCase,
        internal val getChannelUseCase: GetChannelUseCase) : NavigableToVideoViewModel(getLiveInfoUseCase) {

    internal val mutableSearchEvent = MutableLiveData<List<IAsset>>()
    val searchEvent: LiveData<List<IAsset>> = mutableSearchEvent
    /**
     * Holds the text of the last getSearchEvents call; searchChannels does not update it.
     */
    private val mutableQuery = MutableLiveData<String>()
    val query: LiveData<String> = mutableQuery
    //For Channel
    internal val mutableSearchChannel = MutableLiveData<List<IAsset>>()
    internal val mutableChannels = MutableLiveData<List<IAsset>>()
    /**
     * Filled only by channel search, with the RECORDING-typed items taken out of that response.
     */
    internal val mutableRecordings = MutableLiveData<List<IAsset>>()

    val searchAssetLive:LiveData<List<IAsset>> = mutableSearchChannel
    val channels: LiveData<List<IAsset>> = mutableChannels
    val recordings: LiveData<List<IAsset>> = mutableRecordings

    fun getSearchEvents(params: String) {
        // The query is recorded before the search runs, so it can be shown alongside the results.
        mutableQuery.postValue(params)
        mutableState.postValue(ViewState.LOADING)
        this.viewModelScope.launch {
            getSearchResultsUseCase(params, SearchEventsSuccessHandler(this@SearchViewModel), SearchEventsErrorHandler(this@SearchViewModel))
        }
    }

    fun searchChannels(params: String) {
        mutableState.postValue(ViewState.LOADING)
        this.viewModelScope.launch {
            getSearchChannelUseCase(params, SearchChannelsSuccessHandler(this@SearchViewModel), SearchChannelsErrorHandler(this@SearchViewModel))
        }
    }

    fun getChannels() {
        mutableState.postValue(ViewState.LOADING)
        this.viewModelScope.launch {
            getChannelUseCase(ChannelsLoadedHandler(this@SearchViewModel), ChannelsErrorHandler(this@SearchViewModel))
        }
    }

}
