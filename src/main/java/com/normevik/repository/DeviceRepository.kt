/*
 * Declares device operations: registering, listing, refreshing a token and deleting each suspend
 * and return a Flow, while removeAllDevices suspends and returns nothing.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.device.DeviceResponse
import com.normevik.domain.device.UnregisterTerminalResponse
import kotlinx.coroutines.flow.Flow

interface DeviceRepository {


    suspend fun postDevice(
        serialName: String,
        name: String,
        token: String
    ): Flow<BaseResponseApi>


    /**
     * The implementation serves locally stored devices before asking the remote source.
     */
    suspend fun getDevices(): Flow<DeviceResponse>

    suspend fun removeAllDevices()

    suspend fun refreshToken(): Flow<DeviceResponse>

    suspend fun deleteDevice(device: String): Flow<UnregisterTerminalResponse>


}
