/*
 * Callback for the filters use case: on a loaded filter list, it posts SUCCESS to the view model's
 * state, then posts the list to its filters.
 */
package com.normevik.viewmodels

import com.normevik.domain.channel.EpgFilter

internal class FiltersResponseHandler(private val viewModel: LiveFiltersViewModel) :
        (List<EpgFilter>) -> Unit {
    override fun invoke(response: List<EpgFilter>) {
        viewModel.mutableState.postValue(ViewState.SUCCESS)
        viewModel.mutableFilters.postValue(response)
    }
}
