/*
 * Checks recordings and bookmarks against the test backend after a login. The recording cases page
 * through recorded items, then order, lock, unlock and delete one recording. The bookmark case
 * saves a position and reads it back.
 */
package com.normevik.usecases

import com.normevik.BackendTest
import com.normevik.domain.asset.BookmarkAssetParams
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.RecordingType
import com.normevik.domain.channel.VodInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class RecordingsAndBookmarksTest : BackendTest() {

    /**
     * Fetches one page of RECORDED recordings; pages are numbered from 1.
     */
    private fun page(number: Int) =
        get<GetRecordingsUseCase>().flowOf(GetRecordingsUseCase.Params(number, RecordingType.RECORDED)).await()

    @Test
    fun `recordings come by status, a page at a time`() {
        login()
        // Three recordings split as two on page 1 and one on page 2, and only page 1 reports more
        // items.
        val first = page(1)
        assertEquals(2, first.size)
        assertTrue(first.hasMoreItems())
        val second = page(2)
        assertEquals(1, second.size)
        assertFalse(second.hasMoreItems())
        assertEquals("Football Live", second[0].titleAsset)
    }

    @Test
    fun `a recording is ordered, protected and removed on the backend`() {
        login()
        // The programme id joins ch2, today's date formatted as yyyyMMdd in the default time zone,
        // and "-headlines", so it names a programme in today's guide.
        val programme = "ch2-" + java.text.SimpleDateFormat("yyyyMMdd").format(java.util.Date()) + "-headlines"
        get<DoProgramRecordingEventUseCase>().flowOf(programme).await()
        val recording = get<GetRecordingByIdUseCase>().flowOf(programme).await() as AssetRecording
        assertEquals("World Headlines", recording.title)

        get<DoLockRecordingEvent>().flowOf(DoLockRecordingEvent.Params(programme, true)).await()
        assertTrue((get<GetRecordingByIdUseCase>().flowOf(programme).await() as AssetRecording).protected)

        // The lock is lifted before deletion, and after deletion the lookup by id gives null.
        get<DoLockRecordingEvent>().flowOf(DoLockRecordingEvent.Params(programme, false)).await()
        get<DeleteRecordingEvent>().flowOf(programme).await()
        assertEquals(null, get<GetRecordingByIdUseCase>().flowOf(programme).await())
    }

    @Test
    fun `a bookmark saved is read back`() {
        login()
        // The bookmark is keyed by vodInfo.bookmarkId, film-1, not by the asset id 101.
        val film = AssetVod("The Long Road", "", "101", 0, com.normevik.domain.channel.AssetStatus.GUEST, vodInfo = VodInfo(bookmarkId = "film-1"))
        assertEquals("SUCCESS", get<DoBookmarkUseCase>().flowOf(BookmarkAssetParams(95_000, film)).await().response.status)
        // The position of 95_000 that was saved is what comes back.
        assertEquals(95_000, get<GetBookmarkUseCase>().flowOf("film-1").await().position)
    }
}
