/*
 * Declares a non-suspending source of EPG filter lists exposed as a Flow.
 */
package com.normevik.repository

import com.normevik.domain.channel.EpgFilter
import kotlinx.coroutines.flow.Flow

interface IAssetFilterRepository {

    fun getEpgFilters(): Flow<List<EpgFilter>>

}
