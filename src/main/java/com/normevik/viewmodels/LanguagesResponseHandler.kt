/*
 * Callback for the languages use case: on loaded settings, it posts SUCCESS to the view model's
 * state, then posts the settings to its languages.
 */
package com.normevik.viewmodels

import com.normevik.domain.settings.Settings

internal class LanguagesResponseHandler(private val viewModel: LanguageFragmentViewModel) : (Settings) -> Unit {
    override fun invoke(response: Settings) {
        viewModel.mutableState.postValue(ViewState.SUCCESS)
        viewModel.mutableLanguages.postValue(response)
    }
}
