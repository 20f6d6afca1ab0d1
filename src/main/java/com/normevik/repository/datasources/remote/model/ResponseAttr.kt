/*
 * Gson-mapped response status; message maps to msg, and only code may be null.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class ResponseAttr(
    @SerializedName("message")
    var msg: String,
    @SerializedName("code")
    var code: String?,
    @SerializedName("status")
    var status: String
)
