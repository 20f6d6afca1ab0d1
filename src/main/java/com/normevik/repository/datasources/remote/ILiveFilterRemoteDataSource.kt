/*
 * Declares a source that streams lists of EPG filters.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.EpgFilter
import kotlinx.coroutines.flow.Flow

interface ILiveFilterRemoteDataSource {

    fun getFilters() : Flow<List<EpgFilter>>
}
