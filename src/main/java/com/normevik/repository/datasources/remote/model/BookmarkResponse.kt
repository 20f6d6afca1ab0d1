/*
 * Wraps the Bookmark that Gson reads from the JSON key result.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

class BookmarkResponse(
        @SerializedName("result")
        val result: Bookmark
)
