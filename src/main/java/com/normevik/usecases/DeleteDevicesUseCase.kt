/*
 * Turns the device id parameter into a call to the repository's deleteDevice. It adds nothing of
 * its own. FlowUseCase handles collecting the result and routing errors.
 */
package com.normevik.usecases

import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.DeviceRepository
import kotlinx.coroutines.flow.Flow

/**
 * Removes a device (by its id) from the account.
 */
class DeleteDevicesUseCase(
    private val deviceRepository: DeviceRepository
) : FlowUseCase<UnregisterTerminalResponse, String>() {

    override suspend fun execute(params: String): Flow<UnregisterTerminalResponse> =
        deviceRepository.deleteDevice(params)
}
