/*
 * Asks the device repository to refresh the token and returns its device response flow; the Unit
 * params carry no input.
 */
package com.normevik.usecases

import com.normevik.domain.device.DeviceResponse
import com.normevik.repository.DeviceRepository

import kotlinx.coroutines.flow.Flow

class RefreshTokenUseCase(
        private val apiService: DeviceRepository
) : FlowUseCase<DeviceResponse, Unit>() {
    override suspend fun execute(params: Unit): Flow<DeviceResponse> {
        return apiService.refreshToken()
    }
}
