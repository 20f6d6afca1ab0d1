package com.normevik.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.BackendTest
import com.normevik.R
import com.normevik.fragments.HomeFragment
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : BackendTest() {

    @Test
    fun `the splash loads the configuration and hands over to Home`() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.isFinishing }
        val main = startedActivity<MainActivity>()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frame_layout) is HomeFragment }
        val home = main.supportFragmentManager.findFragmentById(R.id.frame_layout)!!.requireView()
        val rows = home.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows.adapter?.itemCount == 3 }
        val pager = home.findViewById<View>(R.id.carouselView).let { (it as android.view.ViewGroup).getChildAt(0) as ViewPager }
        waitUntil { pager.adapter?.count == 2 }
        assertEquals(R.id.home, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }

    @Test
    fun `with the backend unreachable the splash shows its error and stays`() {
        System.setProperty("normevik.backend", "http://127.0.0.1:9")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val message = { splash.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        waitUntil { message() != null }
        assertEquals(splash.getString(R.string.process_error), message())
        assertFalse(splash.isFinishing)
    }
}
