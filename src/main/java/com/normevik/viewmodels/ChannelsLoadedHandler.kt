/*
 * Success callback for getChannels: sets state to SUCCESS, then publishes the loaded live channels
 * to channels.
 */
package com.normevik.viewmodels

import com.normevik.domain.channel.AssetLive

internal class ChannelsLoadedHandler(private val viewModel: SearchViewModel) :  (List<AssetLive>) -> Unit {
    override fun invoke(response: List<AssetLive>) {
        viewModel.mutableState.postValue(ViewState.SUCCESS)
        viewModel.mutableChannels.postValue(response)
    }

}
