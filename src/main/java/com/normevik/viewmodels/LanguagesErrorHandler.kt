/*
 * Any failure in loading languages sets the language view model's state to ERROR.
 */
package com.normevik.viewmodels

internal class LanguagesErrorHandler(private val viewModel: LanguageFragmentViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel.mutableState.postValue(ViewState.ERROR)
    }
}
