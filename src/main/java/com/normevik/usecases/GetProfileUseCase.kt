/*
 * Reads the stored username preference, returning an empty string when none is saved.
 */
package com.normevik.usecases

import com.normevik.platform.PreferenceService

class GetProfileUseCase (
    private val preferenceService:PreferenceService
    ){
    fun execute():String{
        val preference = preferenceService.getPreference("username")
        return preference?:""
    }

}
