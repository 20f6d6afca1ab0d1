package com.normevik.viewmodels

/**
 * Channel loading failed, on the live screen or in search.
 */
internal class ChannelsErrorHandler(private val viewModel: ViewModalBase) :
        (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // The throwable is dropped and the previous channel list stays posted.
        viewModel.mutableState.postValue(ViewState.ERROR)
    }
}
