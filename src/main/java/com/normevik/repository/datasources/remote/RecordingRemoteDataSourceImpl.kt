package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.platform.PaginableList

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RecordingRemoteDataSourceImpl : RecordingRemoteDataSource {
    override suspend fun getRecordingsByType(
        page: Int,
        type: RecordingType
    ): Flow<PaginableList<IAsset>> = flow {

    }

    override suspend fun getRecordingById(id: String): Flow<IAsset?> = flow {

    }

    override suspend fun programRecordingEvent(programmeId: String) {

    }

    override suspend fun programRecordingSeries(seriesId: String) {

    }

    override suspend fun cancelRecordingEvent(content: String) {

    }

    override suspend fun cancelRecordingSeries(serieId: String) {
    }

    override suspend fun lockEvent(programeeId: String, lock: Boolean) {
    }
}
