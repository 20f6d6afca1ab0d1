package com.normevik.domain.cms

import com.google.gson.annotations.SerializedName

/**
 * A resource of a CMS entry, such as the link of a carousel page.
 */
data class ResourceResponse(
    @SerializedName("uri")
    val uri: String?
)
