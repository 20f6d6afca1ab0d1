/*
 * Success callback for getSearchEvents: posts the results unchanged, then sets state to SUCCESS.
 */
package com.normevik.viewmodels

import com.normevik.domain.channel.IAsset

internal class SearchEventsSuccessHandler(private val viewModel: SearchViewModel) : (List<IAsset>) -> Unit {

    override fun invoke(response: List<IAsset>) {

            viewModel.mutableSearchEvent.postValue(response)
        viewModel.mutableState.postValue(ViewState.SUCCESS)
    }

}
