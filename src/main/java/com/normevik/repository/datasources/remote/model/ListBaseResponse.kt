package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Subclasses fix T; the list always sits under the JSON "response" key.
 */
abstract class ListBaseResponse<T>(
        @SerializedName("response")
        val response: List<T>,
        // Whether the server holds more items after this page.
        @SerializedName("hasMore")
        val hasMore: Boolean = false
)
