/*
 * Gson model for a settings view: a localized title and its list of Setting entries, on top of
 * BaseResponse.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.BaseResponse

data class SettingView(

        @field:SerializedName("items")
        var items: List<Setting>,

        @field:SerializedName("title")
        var title: LanguageVariants

) : BaseResponse()
