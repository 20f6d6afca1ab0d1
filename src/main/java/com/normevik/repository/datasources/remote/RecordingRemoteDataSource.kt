/*
 * Declares the network operations for recordings. Lists are paged and single lookups come back as
 * flows. Scheduling, cancelling and protecting a recording are plain suspend calls.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.platform.PaginableList

import kotlinx.coroutines.flow.Flow

interface RecordingRemoteDataSource {
    /**
     * Page 1 is used when the caller passes no page.
     */
    suspend fun getRecordingsByType(page: Int = 1, type: RecordingType): Flow<PaginableList<IAsset>>
    suspend fun getRecordingById(id: String): Flow<IAsset?>
    suspend fun programRecordingEvent(programmeId: String)
    suspend fun programRecordingSeries(seriesId: String)
    suspend fun cancelRecordingEvent(content: String)
    suspend fun cancelRecordingSeries(serieId: String)
    suspend fun lockEvent(programeeId: String, lock: Boolean)
}
