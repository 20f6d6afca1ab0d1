/*
 * Gson model for one entry in Setting.items, with a localized title and string values.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.BaseResponse

/**
 * settingId and values have no SerializedName, so Gson matches them by their field names.
 */
data class SettingItem(
        @SerializedName("title") var title: LanguageVariants,
        var settingId: String,
        var values: List<String>
) : BaseResponse()
