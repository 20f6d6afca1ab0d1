/*
 * Checks the catalogue use cases against the test backend: home rows and the carousel from the
 * CMS, failure for an unknown session, the VOD sections and their rows, and series browsing from
 * seasons to episodes. Row lists are awaited until they reach their expected count. Series
 * browsing chains two calls, and the second is keyed by the originalId of a season that the first
 * returns.
 */
package com.normevik.usecases

import com.normevik.BackendTest
import com.normevik.domain.asset.ExtendedAssetParams
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.cms.CategoryFilter
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.domain.vod.VodFilter
import com.normevik.domain.vod.VodParams
import com.normevik.platform.PreferenceService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class CatalogueTest : BackendTest() {

    @Test
    fun `home rows come from the CMS, channels in the order it gives`() {
        // The condition waits for all three home rows, since the assertions below index rows 1 and
        // 2.
        val rows = get<GetCategoriesUseCase>().flowOf(CategoryFilter(MenuSectionTypes.HOME)).await { it.size == 3 }
        assertEquals(listOf("On now", "Featured", "News and sport"), rows.map { it.title })
        // The live row lists ch2 then ch3, in the order the CMS gives.
        assertEquals(listOf("ch2", "ch3"), rows[2].assets.map { (it as AssetLive).id })
        assertEquals(listOf("film-1"), rows[1].assets.map { it.originAsset })
        // The Featured row reports more items even though it holds one asset here.
        assertTrue(rows[1].hasMoreItems)
        // A VOD row takes its id from the originalId of its address's query.
        assertEquals("1004", rows[1].id)

        val carousel = get<GetCarouselElementsUseCase>().flowOf(Unit).await { it.isNotEmpty() }
        assertEquals("Football Live tonight", carousel.first().title)
        assertTrue(carousel.first().url.endsWith("/carousel/football.png"))
    }

    @Test
    fun `home rows fail for a session that the backend no longer knows`() {
        // A token the backend does not know replaces the session before the call.
        preferences.savePreference(PreferenceService.TOKEN, "expired")
        var failure: Throwable? = null
        // The failure arrives through onError; withTimeout ends the test with an exception after
        // 30 seconds if the call never returns.
        runBlocking { withTimeout(30_000) { get<GetCategoriesUseCase>().invoke(CategoryFilter(MenuSectionTypes.HOME), onError = { failure = it }) } }
        assertNotNull(failure)
    }

    @Test
    fun `the catalogue's sections and their rows`() {
        val sections = get<GetFiltersVodUseCase>().flowOf(Unit).await()
        assertEquals(listOf("Movies", "Series"), sections.map { it.title })

        // Both rows are awaited; the first, Movies, holds assets 101 and 102 and reports more to
        // come.
        val rows = get<GetCategoriesVodUseCase>().flowOf(VodParams(VodFilter("", "", "", null), true)).await { it.size == 2 }
        assertEquals(listOf("Movies", "Series"), rows.map { it.title })
        assertEquals(listOf("101", "102"), rows[0].assets.map { it.idAsset })
        assertTrue(rows[0].hasMoreItems)
        assertEquals("film-1", rows[0].assets[0].originAsset)
    }

    @Test
    fun `a series has its seasons and a season its episodes`() {
        val seasons = get<GetExtendedInfoUseCase>().flowOf(ExtendedAssetParams("series", "show-1")).await()
        assertEquals(listOf(1, 2), seasons.map { (it as AssetVod).vodInfo.season })

        // The season's originalId, taken from the first call's result, keys the episode request.
        val episodes = get<GetSeasonsUseCase>().flowOf(ExtendedAssetParams("season", (seasons[0] as AssetVod).originalId!!)).await()
        assertEquals(listOf("Pilot", "The Storm"), episodes.map { it.titleAsset })
        // Episodes keep their origin ids, the second being show-1-s1-e2.
        assertEquals("show-1-s1-e2", episodes[1].originAsset)
    }
}
