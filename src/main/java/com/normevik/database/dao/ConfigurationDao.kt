/*
 * Room DAO for configuration rows, offering only BaseDao's replacing insert.
 */
package com.normevik.database.dao

import androidx.room.Dao
import com.normevik.database.model.RConfiguration

@Dao
interface ConfigurationDao : BaseDao<RConfiguration>
