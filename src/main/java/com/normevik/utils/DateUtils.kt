/*
 * Static helpers for working with Calendar and Date: a calendar shifted some days from now, a
 * future timestamp from a count of minutes, a short day-and-month label for a calendar, and moving
 * a calendar to the start or end of its day. All functions live in the companion object and share
 * no state beyond ONE_MINUTE_IN_MILLIS. restartDay and setLastDateOfDay change the calendar they
 * are given and return that same instance.
 */
package com.normevik.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Suppress("TooManyFunctions", "MemberVisibilityCanBePrivate")
class DateUtils {

    companion object {

        /**
         * Turns the minute count in getTimeToLiveToCurrentDate into milliseconds.
         */
        const val ONE_MINUTE_IN_MILLIS: Long = 60000

        fun getCalendarFromCurrent(difference: Int): Calendar {
            val cal = Calendar.getInstance(TimeZone.getDefault())
            // The difference is in days, and a negative value moves backwards, so -1 gives
            // yesterday at the current time of day.
            cal.add(Calendar.DATE, difference)
            return cal
        }

        fun getCurrentDateInMillis(): Long {
            val calendar = Calendar.getInstance()
            return calendar.timeInMillis
        }

        fun getTimeToLiveToCurrentDate(timeToLive: Long): Long {
            val cal = Calendar.getInstance()
            // The time to live is in minutes, so 5 adds 5 * 60000 = 300000 ms to the current time.
            cal.time = Date(cal.timeInMillis + timeToLive * ONE_MINUTE_IN_MILLIS)
            return cal.timeInMillis
        }

        fun parseCalendar(calendar: Calendar): String {
            val dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
            val day = calendar.get(Calendar.DATE)
            val monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
            // Short names end with a dot, which is dropped
            val dayOfTheWeek = dayName.substring(0, 1).toUpperCase() + dayName.substring(1, dayName.length - 1)
            // The month loses its last character without any check, just as the day name does. For
            // example, "mar." and "ene." give "Mar 7 ene".
            val monthWithoutDot = monthName.substring(0, monthName.length - 1)

            return "$dayOfTheWeek $day $monthWithoutDot"
        }

        /**
         * Milliseconds keep their previous value.
         */
        fun restartDay(c: Calendar): Calendar {
            c[Calendar.HOUR_OF_DAY] = 0
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            return c
        }

        /**
         * Sets 23:59:59 on the same instance, and milliseconds are left untouched.
         */
        fun setLastDateOfDay(c: Calendar): Calendar {
            c[Calendar.HOUR_OF_DAY] = 23
            c[Calendar.MINUTE] = 59
            c[Calendar.SECOND] = 59
            return c
        }

        fun formatCurrentDate(format: String): String {
            return SimpleDateFormat(format).format(Date())
        }
    }
}
