package com.normevik.activities

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.BackendTest
import com.normevik.R
import com.normevik.domain.channel.IAsset
import com.normevik.fragments.SearchFragment
import com.normevik.platform.BaseRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SearchTest : BackendTest() {

    private val main by lazy { startMain().get() }

    private fun view() = main.supportFragmentManager.findFragmentById(R.id.frame_layout)!!.requireView()

    private fun items(id: Int) = (view().findViewById<RecyclerView>(id).adapter as BaseRecyclerAdapter<*, *>).items.map { it as IAsset }

    private fun shows(id: Int) = view().findViewById<View>(id).visibility == View.VISIBLE

    /** Types into the search field once the channel list that events are matched with has come, as a user would. */
    private fun search(text: String) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.search
        waitUntil { (main.supportFragmentManager.findFragmentById(R.id.frame_layout) as? SearchFragment)?.binding?.vm?.channels?.value != null }
        view().findViewById<EditText>(R.id.search_input).setText(text)
    }

    private val searches get() = backend.calls("/search/compass/SearchLivePrograms")

    @Test
    fun `a search for a programme's name lists it and its channel, and a tap plays it`() {
        login()
        search("news")
        waitUntil { items(R.id.recyclerview_test).isNotEmpty() }
        assertEquals(listOf("Evening News" to "ch2"), items(R.id.recyclerview_test).map { it.titleAsset to it.idAsset })
        assertTrue(shows(R.id.events_title))
        view().findViewById<RecyclerView>(R.id.recyclerview_test).getChildAt(0).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("url")!!.endsWith("/streams/ch2/index.m3u8"))

        search("ch2")
        waitUntil { items(R.id.channel_recycler).map { it.titleAsset } == listOf("Normevik News") }
        assertTrue(shows(R.id.channels_title))
    }

    @Test
    fun `a search with no hit shows the empty message`() {
        search("news")
        waitUntil { items(R.id.recyclerview_test).isNotEmpty() && !shows(R.id.no_result_message) }
        search("zzzz")
        waitUntil { items(R.id.recyclerview_test).isEmpty() && items(R.id.channel_recycler).isEmpty() && shows(R.id.no_result_message) }
        assertTrue(!shows(R.id.events_title) && !shows(R.id.channels_title))
    }

    @Test
    fun `fewer than three characters send nothing, and cancel clears`() {
        search("news")
        waitUntil { items(R.id.recyclerview_test).isNotEmpty() }
        val sent = searches
        search("ne")
        waitUntil { items(R.id.recyclerview_test).isEmpty() }
        assertEquals(sent, searches)
        search("news")
        waitUntil { items(R.id.recyclerview_test).isNotEmpty() }
        view().findViewById<View>(R.id.cancel_button).performClick()
        assertEquals("", view().findViewById<EditText>(R.id.search_input).text.toString())
        assertTrue(items(R.id.recyclerview_test).isEmpty() && !shows(R.id.cancel_button))
    }
}
