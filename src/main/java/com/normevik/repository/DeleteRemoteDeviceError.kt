package com.normevik.repository

import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.datasources.remote.model.ResponseAttr
import kotlinx.coroutines.flow.FlowCollector

/**
 * A device that could not be removed is reported as a refused removal with the code
 * "process_error", the name of the string that explains it.
 */
class DeleteRemoteDeviceError : suspend FlowCollector<UnregisterTerminalResponse>.(Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UnregisterTerminalResponse>, error: Throwable) {
        collector.emit(UnregisterTerminalResponse(ResponseAttr(error.message ?: "", "process_error", "FAILURE")))
    }
}
