package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.channel.RecordingType

/**
 * A recording of the household: id is the programme recorded, contentId the recorded video.
 */
data class Recording(
    @SerializedName("id") val id: String,
    @SerializedName("contentId") val contentId: String?,
    @SerializedName("name") val title: String,
    @SerializedName("description") val synopsis: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("attachments") val attachments: List<Attachment>,
    @SerializedName("seriesId") val seriesId: String?,
    @SerializedName("episodeName") val episodeName: String?,
    @SerializedName("startDate") val start: Long,
    @SerializedName("endDate") val end: Long,
    @SerializedName("status") val status: RecordingType,
    @SerializedName("protected") val protected: Boolean
)

/**
 * A page of recordings.
 */
class RecordingListResponse(response: List<Recording>) : ListBaseResponse<Recording>(response)

/**
 * One recording, or null when the programme is not recorded.
 */
class RecordingResponse(response: Recording?) : UniqueBaseResponse<Recording?>(response)
