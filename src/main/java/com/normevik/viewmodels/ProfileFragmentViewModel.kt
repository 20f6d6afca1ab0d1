/*
 * Reads the profile name and the label of the selected parental rating synchronously from use
 * cases.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.normevik.domain.cms.ParentalRatingTypes
import com.normevik.usecases.GetProfileUseCase
import com.normevik.usecases.GetSelectedParentalRatingUseCase

class ProfileFragmentViewModel(
    private val getProfileUseCase: GetProfileUseCase,
    private val getSelectedParentalRatingUseCase: GetSelectedParentalRatingUseCase
): ViewModalBase() {
    private val mutableProfile = MutableLiveData<String>()
    val profile: LiveData<String>
        get() = mutableProfile

    fun getProfileName(): String = getProfileUseCase.execute()

    /**
     * The stored rating string goes through toInt, so a non-numeric value throws
     * NumberFormatException, while a null result reaches valToString as null.
     */
    fun getPr(): String = ParentalRatingTypes.valToString(getSelectedParentalRatingUseCase.execute()?.toInt())

}
