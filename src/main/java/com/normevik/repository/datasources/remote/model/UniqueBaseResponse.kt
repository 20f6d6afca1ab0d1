/*
 * Generic base for responses whose whole payload sits under one "response" key.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

open abstract class UniqueBaseResponse<T>(
    @SerializedName("response")
    val response: T
) {
}
