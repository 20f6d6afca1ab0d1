/*
 * Sends recording requests to RecordingApi, reading the auth token from PreferenceService at the
 * moment of each call. The two reads wrap blocking Retrofit calls in flows on the IO dispatcher
 * and map the API models to domain assets. All five order methods go through send, which runs the
 * call on IO and throws unless the response reports SUCCESS.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.platform.PaginableList
import com.normevik.platform.PreferenceService
import com.normevik.platform.toPaginableList
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.RecordingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import retrofit2.Call

class RecordingRemoteDataSourceImpl(
    private val recordingApi: RecordingApi,
    private val preferenceService: PreferenceService
) : RecordingRemoteDataSource {

    /**
     * There is no backing field, so the stored preference is read again on every request and a
     * token saved later is picked up.
     */
    private val token: String
        get() = preferenceService.getPreference(PreferenceService.TOKEN) ?: ""

    override suspend fun getRecordingsByType(
        page: Int,
        type: RecordingType
    ): Flow<PaginableList<IAsset>> = flow {
        // The enum constant's name is sent as the recording type, for example the constant's exact
        // upper-case spelling.
        val response = recordingApi.getRecordings(type.name, page, token).execute()
        val body = response.body()
        if (!response.isSuccessful || body == null) throw Exception("NetworkCall error")
        // The mapped items are wrapped with the response's hasMore flag so that the caller can
        // tell whether to request page + 1.
        emit(body.response.map { it.toDomain() }.toPaginableList(body.hasMore))
    }.flowOn(Dispatchers.IO)

    override suspend fun getRecordingById(id: String): Flow<IAsset?> = flow {
        val response = recordingApi.getRecording(id, token).execute()
        if (!response.isSuccessful) throw Exception("NetworkCall error")
        // A successful response with no body, or with no inner response, emits null rather than
        // failing.
        emit(response.body()?.response?.toDomain())
    }.flowOn(Dispatchers.IO)

    override suspend fun programRecordingEvent(programmeId: String) {
        send(recordingApi.recordProgram(programmeId, token))
    }

    override suspend fun programRecordingSeries(seriesId: String) {
        send(recordingApi.recordSeries(seriesId, token))
    }

    override suspend fun cancelRecordingEvent(content: String) {
        send(recordingApi.cancelRecording(content, token))
    }

    override suspend fun cancelRecordingSeries(serieId: String) {
        send(recordingApi.cancelSeriesRecording(serieId, token))
    }

    override suspend fun lockEvent(programeeId: String, lock: Boolean) {
        send(recordingApi.protectRecording(programeeId, lock, token))
    }

    /**
     * Runs a recording order; a refused one (status other than SUCCESS) throws.
     */
    private suspend fun send(call: Call<com.normevik.repository.datasources.remote.model.BaseResponseApi>) =
        withContext(Dispatchers.IO) {
            val response = call.execute()
            // A refusal can come with an HTTP success code, so the body's status is checked as
            // well. A missing body also counts as refused. The server's msg becomes the exception
            // text when it is present.
            if (!response.isSuccessful || response.body()?.response?.status != "SUCCESS") {
                throw Exception(response.body()?.response?.msg ?: "NetworkCall error")
            }
        }
}
