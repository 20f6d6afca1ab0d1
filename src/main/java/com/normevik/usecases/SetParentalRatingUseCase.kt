package com.normevik.usecases

import com.normevik.platform.PreferenceService

/**
 * Stores the parental rating level the profile allows; the navigator asks for the PIN above it.
 */
class SetParentalRatingUseCase(
    private val preferenceService: PreferenceService
) {
    fun execute(rating: Int) {
        preferenceService.savePreference("PARENTAL_RATING", rating.toString())
    }
}
