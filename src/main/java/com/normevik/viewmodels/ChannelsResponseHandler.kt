/*
 * Callback for the channel use case: on a channel list, it posts SUCCESS to the live view model's
 * state, then posts the list to its channels.
 */
package com.normevik.viewmodels

import com.normevik.domain.channel.AssetLive

internal class ChannelsResponseHandler(private val viewModel: LiveFragmentViewModel) :
        (List<AssetLive>) -> Unit {
    override fun invoke(response: List<AssetLive>) {
        viewModel.mutableState.postValue(ViewState.SUCCESS)
        viewModel.mutableChannels.postValue(response)
    }
}
