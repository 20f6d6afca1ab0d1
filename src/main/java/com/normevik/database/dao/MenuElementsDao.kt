/*
 * Room DAO for menu elements: replacing inserts from BaseDao, plus a Flow that emits every row
 * again when the table changes.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RMenuElement
import kotlinx.coroutines.flow.Flow

@Dao
interface MenuElementsDao : BaseDao<RMenuElement> {

    @Query("SELECT * FROM menu_elements")
    fun getMenuElements(): Flow<List<RMenuElement>>
}
