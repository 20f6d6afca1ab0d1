package com.normevik.usecases

import com.normevik.platform.PreferenceService

/**
 * The parental rating level the profile allows, as text; null when none was chosen.
 */
class GetSelectedParentalRatingUseCase(
    private val preferenceService: PreferenceService
) {
    fun execute(): String? = preferenceService.getPreference("PARENTAL_RATING")
}
