/*
 * Checks the time and text helpers: player time formatting, day bounds, guide day labels, cache
 * time stamps, server date parsing, flowFlatMap and title capitalisation.
 */
package com.normevik.utils

import com.normevik.usecases.GetDaysUseCase
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TimeAndTextTest {
    /**
     * The default locale is saved here and restored after each test, because the day label test
     * switches it to Portuguese.
     */
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    @Test
    fun `player times read as hours, minutes and seconds`() {
        // 3_723_000 ms is 3600 + 120 + 3 seconds, while 999 ms is under a second and rounds down
        // to zero.
        assertEquals("01:02:03", TimeUtils.milisToHourMinutesSeconds(3_723_000))
        assertEquals("00:00:00", TimeUtils.milisToHourMinutesSeconds(999))
    }

    @Test
    fun `a day runs from its first to its last millisecond`() {
        val start = Calendar.getInstance().apply { timeInMillis = TimeUtils.getStartOfDay() }
        // All three fields are non-negative, so a zero sum means the hour, minute and millisecond
        // are each zero.
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) + start.get(Calendar.MILLISECOND))
        // End minus start is 86_399_999 ms, one millisecond short of a full day.
        assertEquals(24 * 3_600_000L - 1, TimeUtils.getEndOfDay() - TimeUtils.getStartOfDay())
    }

    @Test
    fun `guide day labels drop the dot of the short names and put today in the middle`() {
        Locale.setDefault(Locale("pt"))
        val monday = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 15) }
        assertEquals("Seg 15 jan", DateUtils.parseCalendar(monday))

        val days = GetDaysUseCase().execute()
        // Fifteen days with today at index 7 means seven days before today and seven after.
        assertEquals(15, days.size)
        assertEquals(DateUtils.parseCalendar(Calendar.getInstance()), days[7])
    }

    @Test
    fun `cache stamps lie the time to live ahead`() {
        val stamp = DateUtils.getTimeToLiveToCurrentDate(60) - DateUtils.getCurrentDateInMillis()
        // A time to live of 60 comes out as 3_600_000 ms ahead; the second clock read comes after
        // the stamp, so the difference can fall up to a second short.
        assertTrue(stamp in 3_599_000..3_600_000)
    }

    @Test
    fun `server dates parse and bad ones give null`() {
        assertNull("not a date".dateToLong())
        assertNull(null.dateToLong())
        assertTrue("2024-01-15T10:00:00.000Z".dateToLong()!! > 0)
    }

    @Test
    fun `flowFlatMap keeps the order of the values`() = runBlocking {
        assertEquals(listOf(2, 4, 6), flowOf(1, 2, 3).flowFlatMap { it * 2 }.toList())
    }

    @Test
    fun `titles start with a capital`() {
        assertEquals("News today", TextTransform.formatTitle("news today"))
    }
}
