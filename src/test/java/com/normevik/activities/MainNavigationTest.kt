package com.normevik.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.BackendTest
import com.normevik.R
import com.normevik.fragments.HomeFragment
import com.normevik.fragments.LiveFragment
import com.normevik.fragments.SearchFragment
import com.normevik.fragments.SettingsFragment
import com.normevik.fragments.VodFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainNavigationTest : BackendTest() {

    private val main by lazy { startMain().get() }

    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.frame_layout)

    private fun homeRow(index: Int): RecyclerView {
        waitUntil { shown() is HomeFragment }
        val rows = shown()!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows.adapter?.itemCount == 3 }
        return rows.itemAt(index).findViewById(R.id.nested_view)
    }

    @Test
    fun `each bottom bar item shows its screen`() {
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        mapOf(
            R.id.live to LiveFragment::class, R.id.vod to VodFragment::class, R.id.search to SearchFragment::class,
            R.id.settings to SettingsFragment::class, R.id.home to HomeFragment::class
        ).forEach { (item, screen) ->
            bar.selectedItemId = item
            waitUntil { screen.isInstance(shown()) }
        }
    }

    @Test
    fun `a VOD tile opens its info page and MORE opens the mosaic`() {
        val featured = homeRow(1)
        waitUntil { featured.childCount == 2 }
        featured.getChildAt(0).performClick()
        val watch = startedActivity<InfoChapterActivity>().findViewById<View>(R.id.see_button)
        assertEquals(View.VISIBLE, watch.visibility)
        watch.performClick()
        startedActivity<LoginActivity>()

        featured.getChildAt(1).performClick()
        val mosaic = startedActivity<MosaicViewActivity>()
        assertTrue(mosaic.intent.getStringExtra("title") == "Featured")
    }
}
