/*
 * Gson-mapped code and message pair carried inside a BookmarkResponse.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class Bookmark(
        @SerializedName("code")
        var code: String,

        @SerializedName("message")
        var message: String
)
