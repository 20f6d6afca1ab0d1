/*
 * Supplies paged recordings of one RecordingType to the Paging library. The factory builds a
 * RecordingDataSource, and for each requested page the source runs GetRecordingsUseCase in the
 * shared scope and hands the resulting list to the pagination callback.
 */
package com.normevik.dataSources

import androidx.paging.DataSource
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.pagination.PaginationDataSource
import com.normevik.pagination.PaginationFactory
import com.normevik.usecases.GetRecordingsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The private constructor leaves the nested factory as the way to create instances, so every
 * source shares the factory's scope, use case and type.
 */
class RecordingDataSource private constructor(
        private val scope: CoroutineScope,
        private val getRecordingsUseCase: GetRecordingsUseCase,
        private val recordingType: RecordingType) : PaginationDataSource<IAsset>(scope) {

    override fun call(page: Int, callback: (List<IAsset>) -> Unit) {
        scope.launch {
            getRecordingsUseCase(GetRecordingsUseCase.Params(page, recordingType),
                    onSuccess = { pageable ->
                        callback(pageable)
                    },
                    onError = { throwable -> throw throwable })
        }
    }

    class RecordingDataFactory(
            private val scope: CoroutineScope,
            private val getRecordingsUseCase: GetRecordingsUseCase,
            private val recordingType: RecordingType) : PaginationFactory<IAsset>() {

        override fun getDataSource(): DataSource<Int, IAsset> {
            return RecordingDataSource(scope, getRecordingsUseCase, recordingType)
        }
    }
}
