/*
 * Exercises the Room cache directly: category rows written through CategoryLocalDataSource and
 * programme rows written through the DAOs are read back through the same layer. JUnit builds a new
 * instance for each test, so each test gets a fresh in-memory database. That database is closed
 * afterwards, so no rows carry over from one test to the next.
 */
package com.normevik.database

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.normevik.database.model.RCategory
import com.normevik.database.model.RChannel
import com.normevik.database.model.RLanguage
import com.normevik.database.model.RProgram
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.local.CategoryLocalDataSource
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.domain.cms.FilterResponse
import com.normevik.repository.datasources.remote.model.LanguageVariants
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheTest {
    /**
     * Main-thread queries are allowed because the DAO calls run inside runBlocking on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun `categories come back in their CMS order and stale rows are not read`() = runBlocking {
        val items = listOf("b", "a", "c").map {
            SectionItem(LanguageVariants("pt-$it", "es-$it", "en-$it"), uri = "/$it", filter = FilterResponse(listOf(it)))
        }.onEachIndexed { i, item -> item.id = listOf("b", "a", "c")[i] }
        CategoryLocalDataSource(db.categoriesDao).updateCategories(items, MenuSectionTypes.HOME)
        // This row goes in straight through the DAO rather than through updateCategories, and the
        // assertions below require that getCategories leaves it out.
        db.categoriesDao.insertAll(RCategory("old", RLanguage("", "", ""), "/old", listOf(), listOf(), 1, "HOME", -1))

        val categories = CategoryLocalDataSource(db.categoriesDao).getCategories(MenuSectionTypes.HOME).first()
        assertEquals(listOf("b", "a", "c"), categories.map { it.id })
        // Item b was built with the filter list ["b"], and that list comes back as its
        // includeChannelIds.
        assertEquals(listOf("b"), categories.first().includeChannelIds)
    }

    @Test
    fun `programmes of a cached channel are found by time window`() = runBlocking {
        db.channelDao.insertAll(RChannel("la1", "La 1", "u", "i", null, 0, Long.MAX_VALUE, 0, "", 0))
        db.programDao.insertAll(
            RProgram("p1", "Morning", "", 100, 200, "la1", "", false, ""),
            RProgram("p2", "Noon", "", 200, 300, "la1", "", false, "")
        )
        // Only p2 spans the window 250 to 260, because p1 ends at 200.
        assertEquals(listOf("p2"), db.programDao.getCurrentPrograms(250, 260, "la1").first().map { it.id })
        // The window 150 to 250 overlaps both p1 (100 to 200) and p2 (200 to 300), so both come
        // back, in that order.
        assertEquals(listOf("p1", "p2"), db.programDao.getProgramsByStartEndId(150, 250, "la1").first().map { it.id })
    }
}
