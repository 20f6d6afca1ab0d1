/*
 * Any failure in loading filters sets the filters view model's state to ERROR, and the error
 * itself is not inspected.
 */
package com.normevik.viewmodels

internal class FiltersErrorHandler(private val viewModel: LiveFiltersViewModel) :
        (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel.mutableState.postValue(ViewState.ERROR)
    }
}
