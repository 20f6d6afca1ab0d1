/*
 * Manages parental ratings: it loads the available ratings for display, reads the selected rating
 * and stores a new one. Only getRatings is asynchronous, posting LOADING, then SUCCESS with the
 * list or ERROR. setRating and getDefaultRating call their use cases directly on the caller's
 * thread.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.database.model.RRating
import com.normevik.usecases.GetParentalRatingUseCase
import com.normevik.usecases.GetSelectedParentalRatingUseCase
import com.normevik.usecases.SetParentalRatingUseCase
import kotlinx.coroutines.launch

class RatingsFragmentViewModel(
    private val getParentalRatingUseCase: GetParentalRatingUseCase,
    private val setParentalRatingUseCase: SetParentalRatingUseCase,
    private val getSelectedParentalRatingUseCase: GetSelectedParentalRatingUseCase,
    ) : ViewModalBase() {

    private val mutableRatings = MutableLiveData<List<RRating>>()
    val ratings: LiveData<List<RRating>>
        get() = mutableRatings

    /**
     * The rating is stored without reloading the ratings list.
     */
    fun setRating(rating: Int) {
        setParentalRatingUseCase.execute(rating)
    }

    /**
     * The selection comes back as a string or null, and callers convert it themselves.
     */
    fun getDefaultRating(): String? {
        return getSelectedParentalRatingUseCase.execute()
    }

    fun getRatings() {
        mutableState.postValue(ViewState.LOADING)

        // viewModelScope cancels this coroutine when the view model is cleared.
        viewModelScope.launch {
            getParentalRatingUseCase.invoke(
                onSuccess = { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableRatings.postValue(response)
                },
                onError = { failure ->
                    mutableState.postValue(ViewState.ERROR)
                },
            )
        }

    }
}
