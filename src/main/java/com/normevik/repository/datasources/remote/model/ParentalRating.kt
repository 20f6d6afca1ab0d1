package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A parental rating: level is the age it stands for.
 */
data class ParentalRating(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("level")
    val level: String
)

/**
 * The parental ratings, under the "response" key.
 */
class ParentalRatingList(response: List<ParentalRating>) : ListBaseResponse<ParentalRating>(response)
