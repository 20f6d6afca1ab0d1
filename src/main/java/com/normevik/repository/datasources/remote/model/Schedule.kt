package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Programme lists, one per requested channel, under the "response" key.
 */
class Schedule(response: List<ProgramList>) : ListBaseResponse<ProgramList>(response)

data class ProgramList(
    @SerializedName("programs")
    val programs: List<Program>
)
