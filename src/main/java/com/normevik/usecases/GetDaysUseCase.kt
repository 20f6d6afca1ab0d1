/*
 * Builds fifteen day labels for offsets -7 through 7 from DateUtils.getCalendarFromCurrent, once
 * in init; execute returns that same list every call.
 */
package com.normevik.usecases

import com.normevik.utils.DateUtils
import com.normevik.utils.TextTransform

class GetDaysUseCase {

    private val days: MutableList<String> = mutableListOf()

    init {
        for (i in -7..7) {
            days.add(TextTransform.textTransform(DateUtils.parseCalendar(DateUtils.getCalendarFromCurrent(i))))
        }
    }

    fun execute(): List<String> {
        return days
    }
}
