package com.normevik.domain.search

import com.normevik.App
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.Program
import com.normevik.utils.LocaleHelper
import com.normevik.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Search result shown as an IAsset; only title, background image and times carry data, other
 * members return empty values, null or do nothing.
 */
class SearchItem(
    val name: String,
    val channel: String,
    val imageUrl: String?,
    private val start: Long,
    private val end: Long
) : IAsset {

    override fun getDrmToken(): String = ""

    override fun setDrmToken(token: String) {}

    override fun getIdAsset(): String = ""

    override fun getSynopsisAsset(): String = ""

    override fun getTitleAsset(): String = name

    override fun getOriginAsset(): String = ""

    override fun getOriginTypeAsset(): String = ""

    override fun getExtraInfo(): String = ""

    override fun getSerieIDAsset(): String = ""

    override fun getNameEpisodeAsset(): String = ""

    override fun getLogo(): String = ""

    override fun getBackgroundImage(): String = imageUrl ?: ""

    override fun getUri(): String = ""

    override fun setUri(uri: String) {
        TODO("Not yet implemented")
    }

    /**
     * start and end are epoch milliseconds, formatted in the device's default locale and time
     * zone.
     */
    override fun getStartTime(): String = SimpleDateFormat(
        "HH:mm",
        Locale.getDefault()
    ).format(start)

    override fun getEndTime(): String = SimpleDateFormat(
        "HH:mm",
        Locale.getDefault()
    ).format(end)

    override fun getBookmarkId(): String? = null

    override fun getBookmarkPosition(): String? = null

    override fun setBookmarkPosition(newValue: String) {}

    override fun getCurrentEvent(): Program? = null

    override fun setProgram(program: Program) {}

    override fun getType(): String = "SEARCH"

    override fun setType(newValue: String) {}

    override fun getStatus(): AssetStatus = AssetStatus.GUEST

    override fun getPrlevel(): Int = 0

    override fun startOverUrl(): String = ""

    override fun setNewStartOverUrl(url: String) {}

    override fun startOverTime(): Int = 0

    override fun getStartDate(): Long = start

    override fun getEndDate(): Long = end

    override fun getFormattedStartAndEnd(): String {
        val fm = SimpleDateFormat("HH:mm", Locale.getDefault())
        var day = SimpleDateFormat("EEEE", Locale.getDefault()).format(start)
        val number = SimpleDateFormat("dd", Locale.getDefault()).format(start)
        // Throws if App.get() returns null.
        val context = App.get()!!.applicationContext
        // Portuguese weekday names are shortened; other languages get a capitalized day name
        if (LocaleHelper.getLanguage(context) == "pt") {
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
        // Example in English: a Monday 5th slot from 14:00 to 15:30 gives "Monday 05 |
        // 14:00-15:30".
        return String.format("%s | %s-%s", "$day $number", fm.format(start), fm.format(end))
    }

    override fun getProgressPercentage(): Int {
        val now = TimeUtils.getNowEpoch()
        // Example: start 0, end 3,600,000, now 1,800,000 gives 50. Not clamped: negative before
        // start, above 100 after end; equal start and end throw ArithmeticException.
        return (100 * (now - start) / (end - start)).toInt()
    }
}
