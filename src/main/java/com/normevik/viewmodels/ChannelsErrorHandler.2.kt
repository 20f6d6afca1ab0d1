package com.normevik.viewmodels

internal class ChannelsErrorHandler(private val viewModel: SearchViewModel) :  (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // The throwable is dropped and the previous channel list stays posted.
        viewModel.mutableState.postValue(ViewState.ERROR)
    }

}
