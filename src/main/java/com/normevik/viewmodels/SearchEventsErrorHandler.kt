/*
 * Error callback for getSearchEvents: any Throwable sets the shared state to ERROR.
 */
package com.normevik.viewmodels

internal class SearchEventsErrorHandler(private val viewModel: SearchViewModel) :  (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.mutableState.postValue(ViewState.ERROR)
    }

}
