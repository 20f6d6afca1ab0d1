/*
 * Checks the channel use cases against the test backend. They cover channel lists and their
 * statuses for a guest and for a logged-in user, include and exclude filters, and current and
 * daily programmes. They also cover live playing info, guide filters and programme search. Most
 * calls await a non-empty list. The logged-in cases call login first, so statuses and streams come
 * for that session.
 */
package com.normevik.usecases

import com.normevik.BackendTest
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.ChannelFilter
import com.normevik.domain.channel.ProgramFilter
import com.normevik.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class ChannelsTest : BackendTest() {

    /**
     * Shared helper that returns the full, unfiltered channel list once it is non-empty.
     */
    private fun channels() = get<GetChannelUseCase>().flowOf(ChannelFilter()).await { it.isNotEmpty() }

    @Test
    fun `a guest sees every channel, a subscriber has hers allowed`() {
        assertEquals(listOf("ch1", "ch2", "ch3", "ch4", "ch5"), channels().map { it.id })
        assertTrue(channels().all { it.status == AssetStatus.GUEST })

        login()
        // The wait lasts until at least one channel carries LOGGED_ALLOWED, not just until the
        // list is non-empty.
        val statuses = get<GetChannelUseCase>().flowOf(ChannelFilter()).await { list -> list.any { it.status == AssetStatus.LOGGED_ALLOWED } }
            .associate { it.id to it.status }
        assertEquals(AssetStatus.LOGGED_ALLOWED, statuses["ch2"])
        assertEquals(AssetStatus.LOGGED_NOT_ALLOWED, statuses["ch5"])
    }

    @Test
    fun `channel filters keep the included channels in their order`() {
        // The first list names the channels to include, in order, and ch1 in the second list takes
        // it out again, leaving only ch3.
        val filtered = get<GetChannelUseCase>().flowOf(ChannelFilter(listOf("ch3", "ch1"), listOf("ch1"))).await { it.isNotEmpty() }
        assertEquals(listOf("ch3"), filtered.map { it.id })
    }

    @Test
    fun `the current programme and a day's programmes of a channel`() {
        // The channel list is loaded before the programme calls on ch2.
        channels()
        val now = TimeUtils.getNowEpoch()
        val current = get<GetChannelScheduleUseCase>().flowOf(ProgramFilter(TimeUtils.getStartOfDay(), TimeUtils.getEndOfDay(), "ch2"))
            .await { it.isNotEmpty() }.single()
        // The current programme is the one whose span, start inclusive and end exclusive, holds
        // now.
        assertTrue(current.start <= now && now < current.end)

        val day = get<GetEpgEventsUseCase>().flowOf(ProgramFilter(TimeUtils.getStartOfDay(), TimeUtils.getEndOfDay(), "ch2"))
            .await { it.size >= 3 }
        // The day's list must hold at least three programmes, and only its last three are compared
        // by title.
        assertEquals(listOf("World Headlines", "Business Today", "Evening News"), day.takeLast(3).map { it.title })
    }

    @Test
    fun `the live info of a subscribed channel has its stream, others none`() {
        login()
        val live = channels()
        val info = get<GetLiveInfoUseCase>().flowOf(live.first { it.id == "ch1" }).await()
        assertTrue(info.playingUrl!!.endsWith("/streams/ch1/index.m3u8"))

        val refused = get<GetLiveInfoUseCase>().flowOf(live.first { it.id == "ch5" }).await()
        // A channel not allowed for the session gives no stream, and both null and empty pass.
        assertEquals("", refused.playingUrl ?: "")
    }

    @Test
    fun `the guide's filters come from the CMS, the saved one selected`() {
        // The value saved under the key passed to the use case decides which filter is selected.
        preferences.savePreference("EPG_FILTER", "family")
        val filters = get<GetLiveFiltersUseCase>().flowOf("EPG_FILTER").await { it.isNotEmpty() }
        assertEquals(listOf("watch_tv", "all", "news-sport", "family"), filters.map { it.id })
        assertEquals(listOf("ch1", "ch4"), filters.single { it.selected }.values)
    }

    @Test
    fun `search finds programmes by name`() {
        val hits = get<GetSearchResultsUseCase>().flowOf("news").await()
        // Hits are compared as a set, so repeats and order do not matter; every hit is on ch2.
        assertEquals(setOf("ch2"), hits.map { (it as AssetLive).id }.toSet())
    }
}
