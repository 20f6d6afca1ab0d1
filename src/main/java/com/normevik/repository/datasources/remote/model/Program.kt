/*
 * Gson-mapped programme whose start and end are epoch seconds, with helpers for its image,
 * progress and time label.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.utils.TimeUtils

import java.text.SimpleDateFormat
import java.util.Locale

data class Program (
        @SerializedName("id")
        var id: String?,
        @SerializedName("name")
        var title: String?,
        @SerializedName("description")
        var shortDescription: String?,
        @SerializedName("startDate")
        var start: Long?,
        @SerializedName("endDate")
        var end: Long?,
        var channelId: String?,
        @SerializedName("attachments")
        var attachments: List<Attachment>
    ){
    /**
     * Uses only the first attachment, or an empty string when there is none.
     */
    fun getImage() = attachments.firstOrNull()?.getImageUrl(260, 352) ?: ""
    fun getProgressPercentage(): Int {
        val now = TimeUtils.getNowEpoch()
        if (start != null && end != null && end != start) {
            // Long arithmetic, truncated: start 1000, end 2000, now 1500 gives 50; the result is
            // not clamped, so it is negative before start and above 100 past end.
            return (100 * (now - (start!!.toLong())) / (end!!.toLong() - start!!.toLong())).toInt()
        }
        return 0
    }
    fun getFormattedStartAndEnd(): String {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

        if (start != null && end != null) {
            // Seconds are multiplied into milliseconds and shown in the default time zone, giving
            // for example 20:00-21:30.
            val startFormatted = timeFormat.format(start!! * 1000)
            val endFormatted = timeFormat.format(end!! * 1000)
            return "${startFormatted}-${endFormatted}"
        }

        return ""
    }
}
