package com.normevik.activities

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.normevik.BackendTest
import com.normevik.R
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.AssetStatus
import com.normevik.holders.AssetViewHolder
import com.normevik.holders.RecordingHorizontalViewHolder
import com.normevik.holders.RecordingViewHolder
import com.normevik.domain.channel.IAsset
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.utils.DateUtils
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu

class RecordingsTest : BackendTest() {

    /** My TV, from the item that Home's top bar offers a logged-in user. */
    private fun myTv(): RecyclerView {
        login()
        val main = startMain().get()
        assertTrue(main.findViewById<Toolbar>(R.id.topbar).menu.findItem(R.id.mytv_item).isVisible)
        main.findViewById<Toolbar>(R.id.topbar).menu.performIdentifierAction(R.id.mytv_item, 0)
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val rows = startedActivity<MyTvActivity>().findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows.childCount == 3 }
        return rows
    }

    private fun titles(row: RecyclerView) = (row.adapter as BaseRecyclerAdapter<*, *>).items.map { (it as IAsset).titleAsset }

    /** The recordings screen that MORE opens on My TV's first row, the recorded ones. */
    private fun recorded(): RecordingActivity {
        val recorded = myTv().getChildAt(0).findViewById<RecyclerView>(R.id.nested_view)
        recorded.itemAt(2).performClick()
        return startedActivity()
    }

    private fun shown(screen: RecordingActivity) = screen.viewModel.data?.value.orEmpty().map { it as AssetRecording }

    private fun popup(screen: RecordingActivity, row: Int, option: Int) {
        screen.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(row).findViewById<View>(R.id.options).performClick()
        // The options carry no ids, so the one chosen is run as a tap on it runs it.
        ShadowPopupMenu.getLatestPopupMenu().menu.getItem(option).let { it.javaClass.getMethod("invoke").invoke(it) }
    }

    @Test
    fun `recordings held on the backend list by type and page`() {
        val rows = myTv()
        assertEquals(listOf("Recorded", "Scheduled", "Drama for you"), (0 until 3).map { rows.getChildAt(it).findViewById<TextView>(R.id.nested_title).text.toString() })
        assertEquals(listOf("Harbour Lights", "Evening News", ""), titles(rows.getChildAt(0).findViewById(R.id.nested_view)))
        assertEquals(listOf("Late Show"), titles(rows.getChildAt(1).findViewById(R.id.nested_view)))
        val screen = recorded()
        waitUntil { shown(screen).size == 3 }
        assertEquals(listOf("Harbour Lights", "Evening News", "Football Live"), shown(screen).map { it.title })
        // Harbour Lights was recorded yesterday.
        val cards = screen.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { cards.childCount > 0 }
        assertEquals("Recorded " + SimpleDateFormat("dd/MM").format(DateUtils.getCalendarFromCurrent(-1).time),
            cards.getChildAt(0).findViewById<TextView>(R.id.channel_time_view).text.toString())
    }

    @Test
    fun `deleting a recording removes it on the backend`() {
        val screen = recorded()
        waitUntil { screen.findViewById<RecyclerView>(R.id.recyclerview).childCount > 0 }
        popup(screen, 0, 0)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(com.guigo.guigotv.R.id.btAccept).performClick()
        waitUntil { shown(screen).firstOrNull()?.title == "Evening News" }
        assertEquals(2, backend.recordings("HH-1001").count { it.asJsonObject["status"].asString == "RECORDED" })
    }

    @Test
    fun `protecting a recording shows it protected`() {
        val screen = recorded()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { list.childCount > 0 }
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.icon_lock).visibility)
        popup(screen, 0, 1)
        waitUntil { shown(screen).firstOrNull()?.protected == true && list.getChildAt(0).findViewById<View>(R.id.icon_lock).visibility == View.VISIBLE }
        assertTrue(backend.recordings("HH-1001")[0].asJsonObject["protected"].asBoolean)
    }

    @Test
    fun `a recorded item's info page deletes it`() {
        val screen = recorded()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val info = startedActivity<InfoChapterActivity>()
        val actions = info.findViewById<RecyclerView>(R.id.options)
        waitUntil { actions.childCount == 1 && info.findViewById<View>(R.id.see_button).visibility == View.VISIBLE }
        actions.getChildAt(0).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(com.guigo.guigotv.R.id.btAccept).performClick()
        waitUntil { backend.recordings("HH-1001").none { it.asJsonObject["name"].asString == "Harbour Lights" } }
    }

    @Test
    fun `a recording card bound again shows only what its new recording has`() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val now = System.currentTimeMillis()
        val seriesDone = AssetRecording("Pilot", "", "", "", null, "r1", AssetStatus.LOGGED_ALLOWED, serieID = "s1", start = now - 120_000, end = now - 60_000, nameEpisode = "Pilot")
        val halfway = AssetRecording("Match", "", "", "", null, "r2", AssetStatus.LOGGED_ALLOWED, start = now - 60_000, end = now + 60_000, nameEpisode = "Match")
        val plain = AssetRecording("News", "", "", "", null, "r3", AssetStatus.LOGGED_ALLOWED, start = now - 120_000, end = now - 60_000, nameEpisode = null)
        for ((layout, holder) in listOf<Pair<Int, (View) -> AssetViewHolder>>(
            R.layout.holder_recording to { RecordingViewHolder({}, it) },
            R.layout.holder_recording_delete to { RecordingHorizontalViewHolder({}, {}, {}, it) })) {
            val view = LayoutInflater.from(context).inflate(layout, FrameLayout(context), false)
            holder(view).apply { bind(seriesDone); bind(halfway); bind(plain) }
            assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.icon_series_recording, R.id.recording_progress, R.id.recording_time_view).map { view.findViewById<View>(it).visibility })
        }
    }
}
