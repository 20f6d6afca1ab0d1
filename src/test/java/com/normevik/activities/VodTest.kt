package com.normevik.activities

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.BackendTest
import com.normevik.R
import com.normevik.fragments.VodFragment
import com.normevik.platform.PreferenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.normevik.domain.asset.BookmarkAssetParams
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.VodInfo
import com.normevik.fragments.InfoPageSeasonFragment
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.usecases.DoBookmarkUseCase
import org.koin.core.get
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class VodTest : BackendTest() {

    private val main by lazy { startMain().get() }

    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.frame_layout)

    private fun list(id: Int) = shown()!!.requireView().findViewById<RecyclerView>(id)

    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun vod(): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.vod
        waitUntil { shown() is VodFragment }
        return list(R.id.recyclerview)
    }

    private fun tiles(rows: RecyclerView, row: Int) = rows.getChildAt(row).findViewById<RecyclerView>(R.id.nested_view)

    @Test
    fun `the VOD section shows the backend's categories and a chip shows another section`() {
        val rows = vod()
        waitUntil { texts(rows, R.id.nested_title) == listOf("Movies", "Drama") }
        list(R.id.filtersRecycler_view).getChildAt(1).performClick()
        waitUntil { texts(rows, R.id.nested_title) == listOf("Series") }
        assertEquals("1", preferences.getPreference(PreferenceService.LAST_ACTIVE_VOD_FILTER_POS))
    }

    @Test
    fun `MORE opens the mosaic, which lists the category and re-sorts it`() {
        val rows = vod()
        waitUntil { rows.childCount == 2 && tiles(rows, 0).adapter!!.itemCount == 16 }
        val movies = tiles(rows, 0)
        movies.itemAt(15).performClick()
        val mosaic = startedActivity<MosaicViewActivity>()
        val grid = mosaic.findViewById<RecyclerView>(R.id.mosaic_list)
        waitUntil { grid.adapter?.itemCount == 16 }
        val titles = { (grid.adapter as BaseRecyclerAdapter<*, *>).items.map { (it as IAsset).titleAsset } }
        assertEquals("Night Market", titles().last())

        mosaic.findViewById<View>(R.id.filter_icon).performClick()
        waitUntil { mosaic.findViewById<View>(R.id.blur_container).visibility == View.VISIBLE }
        val sortings = mosaic.findViewById<RecyclerView>(R.id.all_filter_list)
        waitUntil { sortings.childCount == 2 }
        sortings.getChildAt(1).findViewById<View>(R.id.filter_list_text).performClick()
        waitUntil { titles().first() == "Quiet Harbour" }
        assertEquals("Blue Valley", titles().last())
        assertEquals(View.GONE, mosaic.findViewById<View>(R.id.blur_container).visibility)
        mosaic.findViewById<RecyclerView>(R.id.filter_list).getChildAt(0).findViewById<View>(R.id.chip_close).performClick()
        waitUntil { titles().first() == "The Long Road" }
    }

    /** The episodes of the first season of the first series, opened from the VOD section. */
    private fun episodes(): RecyclerView {
        val rows = vod()
        waitUntil { rows.childCount == 2 }
        list(R.id.filtersRecycler_view).getChildAt(1).performClick()
        waitUntil { texts(rows, R.id.nested_title) == listOf("Series") && tiles(rows, 0).childCount == 2 }
        tiles(rows, 0).getChildAt(0).performClick()
        val info = startedActivity<InfoActivity>()
        val tabs = info.findViewById<TabLayout>(R.id.tab_layout)
        waitUntil { tabs.tabCount == 3 }
        assertEquals(listOf("Detail", "Season 1", "Season 2"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        info.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        waitUntil { info.supportFragmentManager.fragments.any { it is InfoPageSeasonFragment && it.isResumed } }
        val episodes = info.supportFragmentManager.fragments.first { it is InfoPageSeasonFragment && it.isResumed }.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitUntil { texts(episodes, R.id.asset_title) == listOf("Pilot", "The Storm") }
        return episodes
    }

    @Test
    fun `a series opens with its seasons and episodes, and an episode asks a guest to log in`() {
        episodes().getChildAt(0).performClick()
        startedActivity<LoginActivity>()
    }

    @Test
    fun `an episode plays for a logged-in user`() {
        login()
        episodes().getChildAt(0).performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("url")!!.endsWith("/streams/vod/show-1-s1-e1/index.m3u8"))
    }

    @Test
    fun `a detail page plays, offering to resume from the backend's bookmark`() {
        login()
        val film = AssetVod("The Long Road", "", "101", 0, AssetStatus.GUEST, vodInfo = VodInfo(bookmarkId = "film-1"))
        get<DoBookmarkUseCase>().flowOf(BookmarkAssetParams(95_000, film)).await()
        val rows = vod()
        waitUntil { rows.childCount == 2 && tiles(rows, 0).childCount > 0 }
        tiles(rows, 0).getChildAt(0).performClick()
        val detail = startedActivity<InfoChapterActivity>()
        waitUntil { detail.asset.bookmarkPosition == "95000" }
        detail.findViewById<View>(R.id.see_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Resume from 00:01:35", dialog.findViewById<Button>(R.id.btnBookmark).text.toString())
        dialog.findViewById<Button>(R.id.btnBookmark).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("url")!!.endsWith("/streams/vod/film-1/index.m3u8"))
        assertEquals("95000", (intent.getSerializableExtra("asset") as IAsset).bookmarkPosition)
    }
}
