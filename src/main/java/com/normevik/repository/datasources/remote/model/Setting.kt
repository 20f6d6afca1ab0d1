/*
 * Gson model of a settings group, made of a localized title, an integer profile and its list of
 * SettingItem entries.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.BaseResponse

data class Setting(
        @SerializedName("items") var items: List<SettingItem>,
        @SerializedName("title") var title: LanguageVariants,
        @SerializedName("profile") var profile: Int
) : BaseResponse()
