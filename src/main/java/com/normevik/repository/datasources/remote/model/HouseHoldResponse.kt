/*
 * Gson model of the household reply. The household sits under the response key handled by
 * UniqueBaseResponse.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The logged-in user's household, under the "response" key.
 */
class HouseHoldResponse(response: HouseHold) : UniqueBaseResponse<HouseHold>(response)

/**
 * Carries the household id, its username and its parental PIN.
 */
data class HouseHold(
    @SerializedName("id")
    val id: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("parentalPin")
    val parentalPin: String
)
