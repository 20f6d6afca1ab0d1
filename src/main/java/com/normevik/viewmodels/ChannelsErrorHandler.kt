package com.normevik.viewmodels

internal class ChannelsErrorHandler(private val viewModel: LiveFragmentViewModel) :
        (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // The error itself is discarded; earlier channels remain posted.
        viewModel.mutableState.postValue(ViewState.ERROR)
    }
}
