/*
 * Reads cached EPG filters as a Flow; rows pass when cachedAt exceeds expiresIn, and the
 * Long.MIN_VALUE default returns nearly all of them.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.normevik.database.model.REpgFilter
import kotlinx.coroutines.flow.Flow

@Dao
interface EpgFilterDao : BaseDao<REpgFilter> {

    @Transaction
    @Query(value = "SELECT * FROM epg_filters WHERE cachedAt > :expiresIn")
    fun getFilters(expiresIn: Long = Long.MIN_VALUE): Flow<List<REpgFilter>>
}
