package com.normevik.domain.channel

import com.normevik.utils.TimeUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

data class Program (
    var id: String,
    var title: String,
    var shortDescription: String,
    var start: Long = 0,
    var end: Long = 0,
    var channelId: String,
    var image: String,
    var prLevel: String = "",
    var isCurrent: Boolean = false,
    var isPast: Boolean = false,
    var isFuture: Boolean = false,
    var urlChannel:String = "",
    var canShowCatchUp:Boolean,
    var reference:String
) : Serializable
{
    // Both shortcuts leave the status flags and canShowCatchUp false and urlChannel and reference
    // empty.
    constructor(id:String, title:String, shortDescription:String, start:Long = 0, end:Long = 0, channelId:String, image:String ) : this(id, title, shortDescription, start,end,channelId,image,"",false,false,false,"",false,"")
    constructor(id:String, title:String, shortDescription:String, start:Long = 0, end:Long = 0, channelId:String, image:String, prLevel:String) : this(id, title, shortDescription, start,end,channelId,image,prLevel,false,false,false,"",false,"")

    fun getFormattedStartAndEnd(): String {
        // start and end are read as epoch milliseconds and shown as 24-hour time in the device's
        // default time zone.
        val dateFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        return "%s-%s".format(dateFormatter.format(this.start), dateFormatter.format(this.end))
    }
    fun getFormattedStart(): String {
        val dateFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        return "%s".format(dateFormatter.format(this.start))
    }
    fun getFormattedEnd(): String {
        val dateFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        return "%s".format(dateFormatter.format(this.end))
    }

    // Share of the program's duration that has elapsed at the current time, in percent
    fun getProgressPercentage(): Int {
        val epoch = TimeUtils.getNowEpoch()
        // Multiplying by 100 before the Long division keeps the result from truncating to 0. For
        // example, start 1000, end 3000 and now 2000 give 50. It is not clamped, so it drops below
        // 0 before start and rises above 100 after end. A programme with no length gives 0.
        if (this.end == this.start) return 0
        return (100 * (epoch - this.start) / (this.end - this.start)).toInt()
    }
}
