package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.api.ResponseAttr
import kotlinx.coroutines.flow.FlowCollector

/**
 * A device that could not be registered is reported as a FAILURE reply rather than as an error, so
 * the login that registers it goes on.
 */
class PostRemoteDeviceError : suspend FlowCollector<BaseResponseApi>.(Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<BaseResponseApi>, error: Throwable) {
        collector.emit(BaseResponseApi(ResponseAttr(error.message ?: "", "FAILURE")))
    }
}
