/*
 * Tests Main's live channel list and programme guide against the Backend, tapping views and chips
 * as a user would and polling with waitUntil. Expected titles come from onNow, which works out the
 * current programme from the device clock. guide() opens the guide from the live tab's top bar and
 * returns a function that re-reads the second row's programmes on each call, because that row's
 * items change when another day is picked. The later tests check what a tap on a programme does
 * for a guest and for a logged-in user: login, playback, recording, and the My TV screen.
 */
package com.normevik.activities

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.BackendTest
import android.view.MotionEvent
import com.normevik.R
import com.normevik.utils.DateUtils
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.Program
import com.normevik.holders.EpgEventViewHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.fragments.EpgFragment
import com.normevik.fragments.LiveFragment
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class LiveAndGuideTest : BackendTest() {

    /**
     * The activity controller is kept, not only the activity, so a test can pause and resume the
     * screen.
     */
    private val screen by lazy { startMain() }
    private val main get() = screen.get()

    /**
     * Null while no fragment is in frame_layout.
     */
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.frame_layout)

    private fun list(id: Int) = shown()!!.requireView().findViewById<RecyclerView>(id)

    /**
     * Reads the TextView [id] from every row currently laid out.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** What a channel shows now, by the schedule of the backend's data. */
    private fun onNow(channel: String) = when (channel) {
        "ch1" -> listOf("Good Morning", "The Magazine", "Harbour Lights", "Late Show")[Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6]
        else -> listOf("World Headlines", "Business Today", "Evening News")[Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 8]
    }

    @Test
    fun `the live list shows the channels with their programme and filters by a chip`() {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.live
        waitUntil { shown() is LiveFragment }
        val channels = list(R.id.live_list)
        // All 5 channels are listed, and the first row is ch1 with its current programme.
        waitUntil { channels.adapter?.itemCount == 5 && texts(channels, R.id.channel_text_view)[0] == onNow("ch1") }

        val chips = list(R.id.epg_filters)
        waitUntil { chips.childCount == 4 }
        // The third chip narrows the list to 2 channels, starting with ch2.
        chips.getChildAt(2).performClick()
        waitUntil { channels.adapter?.itemCount == 2 && texts(channels, R.id.channel_text_view)[0] == onNow("ch2") }

        // Back on the screen, the channels come again, the chip's filter kept.
        val before = (channels.adapter as BaseRecyclerAdapter<*, *>).items
        screen.pause().resume()
        // The identity check shows a new list was set after resume, not the old one kept.
        waitUntil { (channels.adapter as BaseRecyclerAdapter<*, *>).items !== before && channels.adapter?.itemCount == 2 }
    }

    /** The guide, from the live tab's top bar; the programmes of its second row (ch2). */
    private fun guide(): () -> List<Program> {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.live
        waitUntil { shown() is LiveFragment }
        // Triggers the epg item of the top bar's menu, as a tap on it would.
        main.findViewById<Toolbar>(R.id.topbar).menu.performIdentifierAction(R.id.epg, 0)
        waitUntil { shown() is EpgFragment }
        val rows = list(R.id.eventsLayout)
        // At least two rows are needed because the second row is the one read.
        waitUntil { rows.childCount >= 2 }
        return { (((rows.getChildAt(1) as RecyclerView).adapter) as BaseRecyclerAdapter<*, *>).items.map { it as Program } }
    }

    /**
     * Seconds since the epoch at the start of the day [offset] days from today.
     */
    private fun dayStart(offset: Int) = DateUtils.restartDay(DateUtils.getCalendarFromCurrent(offset)).timeInMillis / 1000

    @Test
    fun `the guide shows each channel's programmes for the day picked`() {
        val programmes = guide()
        waitUntil { programmes().map { it.title } == listOf("World Headlines", "Business Today", "Evening News") }
        // Today's first programme starts at the start of today. start is in milliseconds, hence
        // the division by 1000.
        assertEquals(dayStart(0), programmes()[0].start / 1000)

        val days = list(R.id.daysView)
        days.itemAt(6).performClick()
        // Position 6 of the day strip is yesterday, so the row reloads with yesterday's three
        // programmes.
        waitUntil { programmes().size == 3 && programmes()[0].start / 1000 == dayStart(-1) }
    }

    /** A finger put down and lifted over [view], at [x] of [target]'s coordinates. */
    private fun tap(target: View, view: View, x: Float = view.left + view.width / 2f) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.height / 2f, 0))
        }
    }

    /**
     * Taps the event in the row whose title is ch2's current programme.
     */
    private fun tapNow(row: RecyclerView) = tap(row, (0 until row.childCount).map { row.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.eventTitle).text == onNow("ch2") })

    @Test
    fun `a tap on the current event plays the channel, or asks a guest to log in`() {
        val programmes = guide()
        waitUntil { programmes().size == 3 }
        val row = list(R.id.eventsLayout).getChildAt(1) as RecyclerView
        tapNow(row)
        // A guest's tap starts the login screen. startedActivity fails if another activity was
        // started.
        startedActivity<LoginActivity>()
    }

    @Test
    fun `Watch TV and a tap on the current event of a subscribed channel play it`() {
        login()
        val programmes = guide()
        waitUntil { programmes().size == 3 }
        val chips = list(R.id.epg_filters)
        waitUntil { chips.childCount == 4 }
        // The first chip starts playback in VideoActivity.
        chips.getChildAt(0).performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // nextStartedActivity takes this intent off the queue, so the next wait sees only the
        // launch from the tap.
        assertEquals(VideoActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        tapNow(list(R.id.eventsLayout).getChildAt(1) as RecyclerView)
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        // The tap on ch2's current event plays ch2's stream.
        assertTrue(intent.getStringExtra("url")!!.endsWith("/streams/ch2/index.m3u8"))
    }

    @Test
    fun `a programme not on now opens its window, a future one is recorded from it and shows on My TV, and a tap closes it`() {
        login()
        val programmes = guide()
        waitUntil { programmes().size == 3 }
        val window = shown()!!.requireView().findViewById<View>(R.id.mini_info_window)
        val actions = list(R.id.epg_mini_info_actions)
        val days = list(R.id.daysView)
        lateinit var event: Program
        // Day strip positions paired with day offsets: 6 is yesterday and 8 is tomorrow.
        for ((position, day) in listOf(6 to -1, 8 to 1)) {
            days.itemAt(position).performClick()
            lateinit var row: RecyclerView
            // Re-reads the row and its first event on each poll until the event falls within the
            // picked day. An empty row counts as not ready.
            waitUntil {
                row = list(R.id.eventsLayout).getChildAt(1) as RecyclerView
                event = (row.getChildViewHolder(row.getChildAt(0) ?: return@waitUntil false) as EpgEventViewHolder).onClickProgram()
                event.start / 1000 in dayStart(day) until dayStart(day + 1)
            }
            tap(row, row.getChildAt(0))
            // A past programme offers My TV; a future one offers to record it too.
            waitUntil { window.visibility == View.VISIBLE && actions.childCount == (if (day < 0) 1 else 2) }
            assertEquals(event.title, window.findViewById<TextView>(R.id.epg_mini_info_title).text.toString())
        }
        // The first action of the future programme records it. The backend then holds a recording
        // with that id in status NEW.
        actions.getChildAt(0).performClick()
        waitUntil { backend.recordings("HH-1001").any { it.asJsonObject["id"].asString == event.id && it.asJsonObject["status"].asString == "NEW" } }
        // The first action's label then changes to record_new.
        waitUntil { actions.getChildAt(0).findViewById<TextView>(R.id.action_text).text == main.getString(R.string.record_new) }

        actions.getChildAt(1).performClick()
        // The second action opens My TV, whose second row is expected to include the recorded
        // programme.
        val scheduled = startedActivity<MyTvActivity>().findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { scheduled.childCount == 3 }
        val row = scheduled.getChildAt(1).findViewById<RecyclerView>(R.id.nested_view)
        waitUntil { (row.adapter as BaseRecyclerAdapter<*, *>).items.any { (it as IAsset).titleAsset == event.title } }

        // A tap on the window's title, 10 px from the window's left edge, closes the window.
        tap(window, window.findViewById(R.id.epg_mini_info_title), 10f)
        assertEquals(View.GONE, window.visibility)
    }
}
