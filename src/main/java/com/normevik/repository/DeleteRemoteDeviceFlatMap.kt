package com.normevik.repository

import com.normevik.domain.device.UnregisterTerminalResponse

/**
 * Once the backend has removed a device, the devices cached by the repository are out of date and
 * are dropped, so the next list comes from the backend.
 */
class DeleteRemoteDeviceFlatMap(
    private val repository: DeviceRepository,
    private val deviceId: String
) : suspend (UnregisterTerminalResponse) -> UnregisterTerminalResponse {
    override suspend fun invoke(response: UnregisterTerminalResponse): UnregisterTerminalResponse {
        if (response.isSuccess) repository.removeAllDevices()
        return response
    }
}
