/*
 * Gson-mapped content section with its items, a localized title resolved through LanguageVariants,
 * a filter and an optional uri, extending BaseResponse.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.BaseResponse
import com.normevik.domain.cms.FilterResponse

data class Section (
    @SerializedName("items")
    var items: List<SectionItem>,
    @SerializedName("title")
    var title: LanguageVariants,
    @SerializedName("filter")
    var filter: FilterResponse,
    @SerializedName("uri")
    var uri: String?
) : BaseResponse()
