/*
 * Stores carousel elements through BaseDao and offers a filtered Flow read and a full wipe.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.normevik.database.model.RCarouselElement
import kotlinx.coroutines.flow.Flow

@Dao
interface CarouselElementsDao : BaseDao<RCarouselElement> {

    /**
     * Rows pass only if cachedAt exceeds expiresIn, so a cutoff of 1000 hides rows cached at 1000
     * or earlier.
     */
    @Transaction
    @Query("SELECT * FROM carousel_elements WHERE cachedAt > :expiresIn")
    fun getCarouselElements(expiresIn: Long = Long.MIN_VALUE): Flow<List<RCarouselElement>>

    @Query("DELETE FROM carousel_elements")
    fun deleteAll()
}
