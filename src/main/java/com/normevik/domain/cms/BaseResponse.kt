/*
 * Open base class whose properties Gson fills from the JSON keys given in each @SerializedName.
 */
package com.normevik.domain.cms

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("_v")
    var version: String? = null

    @SerializedName("_id")
    var id: String = ""

    @SerializedName("name")
    var name: String = ""
}
