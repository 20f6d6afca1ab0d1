/*
 * Declares the remote device calls: two device listings, unregistering a device, and registering
 * one from a serial name and a name, each returned as a Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.device.DeviceResponse
import com.normevik.domain.device.UnregisterTerminalResponse
import kotlinx.coroutines.flow.Flow

interface DevicesRemoteDataSource {

    suspend fun getDevices(): Flow<DeviceResponse>
    suspend fun getTokenMediaLiveDevices(): Flow<DeviceResponse>
    suspend fun deleteDevice(device: String): Flow<UnregisterTerminalResponse>
    suspend fun postDevice(serialName: String, name: String): Flow<BaseResponseApi>
}
