/*
 * Loads the language settings for a screen and tracks which language was last chosen. getLanguages
 * posts LOADING, then runs the use case in the view model's coroutine scope. The two callbacks it
 * passes write either SUCCESS and the settings, or ERROR, back into this object's state and
 * languages fields. refresh runs the same load again and records the chosen language.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetLanguagesUseCase

import kotlinx.coroutines.launch

class LanguageFragmentViewModel(
    private val getLanguagesUseCase: GetLanguagesUseCase
) : ViewModalBase() {

    /**
     * This is internal so that LanguagesResponseHandler can post the loaded settings, while
     * screens read languages.
     */
    internal val mutableLanguages = MutableLiveData<Settings>()
    val languages: LiveData<Settings> get() = mutableLanguages

    private val mutableLanguageSelected = MutableLiveData<String>()
    val languageSelected: LiveData<String> get() = mutableLanguageSelected

    fun getLanguages() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getLanguagesUseCase(
                LanguagesResponseHandler(this@LanguageFragmentViewModel),
                LanguagesErrorHandler(this@LanguageFragmentViewModel)
            )
        }
    }

    // Reloads the languages only when a language has been selected
    fun refresh(languageSelected: String) {
        // An empty string skips both the reload and the update, so languageSelected keeps its
        // previous value.
        if (languageSelected.isNotEmpty()) {
            getLanguages()
            mutableLanguageSelected.postValue(languageSelected)
        }
    }
}
