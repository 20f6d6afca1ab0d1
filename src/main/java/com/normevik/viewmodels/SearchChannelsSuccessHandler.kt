/*
 * Success callback for searchChannels that splits one response into two lists.
 */
package com.normevik.viewmodels

import com.normevik.domain.channel.IAsset

internal class SearchChannelsSuccessHandler(private val viewModel: SearchViewModel) : (List<IAsset>) -> Unit {

    override fun invoke(response: List<IAsset>) {

        // Items typed RECORDING go to recordings, and every other item goes to the channel
        // results.
        viewModel.mutableSearchChannel.postValue(response.filter { it.type != "RECORDING" })
        viewModel.mutableRecordings.postValue(response.filter { it.type == "RECORDING" })
        viewModel.mutableState.postValue(ViewState.SUCCESS)
    }

}
