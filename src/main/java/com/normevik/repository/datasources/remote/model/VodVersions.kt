/*
 * Holds one version of a video-on-demand item as Gson reads it, keeping its event window as text
 * and turning each end into epoch milliseconds only when asked. Each getter builds its own
 * SimpleDateFormat, adds zero milliseconds to the seconds and parses; nothing is cached.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat

data class VodVersions(
    @SerializedName("eventEndDate")
    val endDate: String?,
    @SerializedName("eventStartDate")
    val startDate: String?,
    @SerializedName("type")
    val type: String,
) {
    @Throws(ParseException::class)
    fun getStart(): Long {
        // The text must end in one zone character such as Z; anything else fails with
        // ParseException.
        if (!startDate.isNullOrEmpty()) {
            // Insert ".000" milliseconds before the trailing zone character, which reads as UTC
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
            val date = sdf.parse(
                startDate.substring(0, startDate.length - 1)
                +".000"
                + startDate.substring(startDate.length-1)
            )
            return date.time
        }

        return 0
    }

    @Throws(ParseException::class)
    fun getEnd(): Long {
        if (!endDate.isNullOrEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
            val date = sdf.parse(
                endDate.substring(0, endDate.length - 1)
                +".000"
                + endDate.substring(endDate.length-1)
            )
            return date.time
        }
        // A missing or empty end yields 1, while a missing start yields 0.
        return 1
    }
}
