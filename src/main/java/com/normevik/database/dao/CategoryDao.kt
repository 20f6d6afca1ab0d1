/*
 * Serves cached categories for one menu section in display order, and can wipe the table.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.normevik.database.model.RCategory
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao : BaseDao<RCategory> {

    /**
     * Both filters apply together, and rows are sorted by categoryOrderId; menuSectionType has no
     * default, so callers must always name it.
     */
    @Transaction
    @Query("SELECT * FROM categories WHERE cachedAt > :expiresIn AND menuSectionType = :menuSectionType ORDER BY categoryOrderId")
    fun getCategories(expiresIn: Long = Long.MIN_VALUE, menuSectionType: String): Flow<List<RCategory>>

    @Query("DELETE FROM categories")
    fun deleteAll()
}
