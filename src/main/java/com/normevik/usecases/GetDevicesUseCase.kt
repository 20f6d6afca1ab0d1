/*
 * Returns the device list response from DeviceRepository as a flow; the field named apiService
 * holds that repository.
 */
package com.normevik.usecases

import com.normevik.domain.device.DeviceResponse
import com.normevik.repository.DeviceRepository
import kotlinx.coroutines.flow.Flow

class GetDevicesUseCase(
    private val apiService: DeviceRepository
) : FlowUseCase<DeviceResponse, Unit>() {

    override suspend fun execute(params: Unit): Flow<DeviceResponse> {
        return apiService.getDevices()
    }
}
