/*
 * Presents one search hit through the IAsset interface. The title comes from name, the background
 * image from imageUrl (empty when null), and the start and end epoch times drive the time strings,
 * the day label and the progress value. Most other members return fixed empty, zero, null or GUEST
 * values, and most setters ignore their argument. formattedStartAndEnd also reads the app language
 * through App.get(), so it needs the App instance to exist.
 */
package com.normevik.domain.search

import com.normevik.App
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.Program
import com.normevik.utils.LocaleHelper
import com.normevik.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

class SearchItem(
    val name: String,
    val channel: String,
    val imageUrl: String?,
    private val start: Long,
    private val end: Long
) : IAsset {

    override var drmToken: String
        get() = ""
        set(token) {}

    override val idAsset: String get() = ""

    override val synopsisAsset: String get() = ""

    override val titleAsset: String get() = name

    override val originAsset: String get() = ""

    override val originTypeAsset: String get() = ""

    override val extraInfo: String get() = ""

    override val serieIDAsset: String get() = ""

    override val nameEpisodeAsset: String get() = ""

    override val logo: String get() = ""

    override val backgroundImage: String get() = imageUrl ?: ""

    override var uri: String
        get() = ""
        set(uri) {
            TODO("Not yet implemented")
        }

    /**
     * SimpleDateFormat reads the Long as epoch milliseconds and prints 24-hour time in the
     * device's default time zone.
     */
    override val startTime: String get() = SimpleDateFormat(
        "HH:mm",
        Locale.getDefault()
    ).format(start)

    override val endTime: String get() = SimpleDateFormat(
        "HH:mm",
        Locale.getDefault()
    ).format(end)

    override val bookmarkId: String? get() = null

    override var bookmarkPosition: String?
        get() = null
        set(newValue) {}

    override val currentEvent: Program? get() = null

    override fun setProgram(program: Program) {}

    override var type: String
        get() = "SEARCH"
        set(newValue) {}

    override val status: AssetStatus get() = AssetStatus.GUEST

    override val prlevel: Int get() = 0

    override fun startOverUrl(): String = ""

    override fun setNewStartOverUrl(url: String) {}

    override fun startOverTime(): Int = 0

    override val startDate: Long get() = start

    override val endDate: Long get() = end

    override val formattedStartAndEnd: String get() {
        val fm = SimpleDateFormat("HH:mm", Locale.getDefault())
        var day = SimpleDateFormat("EEEE", Locale.getDefault()).format(start)
        val number = SimpleDateFormat("dd", Locale.getDefault()).format(start)
        // The !! throws a NullPointerException if App.get() returns null.
        val context = App.get()!!.applicationContext
        // Portuguese weekday names are shortened; other languages get a capitalized day name
        if (LocaleHelper.getLanguage(context) == "pt") {
            // The day name was formatted with the device's default locale, so a name with no match
            // here, such as an English one, stays unchanged.
            when (day) {
                "domingo" -> day = "dom"
                "segunda-feira" -> day = "2aF"
                "terça-feira" -> day = "3aF"
                "quarta-feira" -> day = "4aF"
                "quinta-feira" -> day = "5aF"
                "sexta-feira" -> day = "6aF"
                "sábado" -> day = "sáb"
            }
        } else {
            day = day.substring(0, 1).toUpperCase() + day.substring(1)
        }
        // Example: an English Monday the 5th from 14:00 to 15:30 gives "Monday 05 | 14:00-15:30".
        return String.format("%s | %s-%s", "$day $number", fm.format(start), fm.format(end))
    }

    override val progressPercentage: Int get() {
        val now = TimeUtils.getNowEpoch()
        // Long division truncates toward zero: start 1000, end 2000 and now 1500 give 50. Before
        // start the value is negative, and after end it exceeds 100.
        return (100 * (now - start) / (end - start)).toInt()
    }
}
