/*
 * Implements device operations by combining a remote data source with a local one. Registration,
 * deletion and token refresh go straight to the remote source, with deletion passed through a
 * flat-map step and errors from registration and deletion handled by catch operators. Listing
 * reads the local store first and falls back to the remote source only when the local list is
 * empty, caching what it fetches. Clearing touches only the local store.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.api.ResponseAttr
import com.normevik.domain.device.DeviceResponse
import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.datasources.local.DeviceLocalDataSource
import com.normevik.repository.datasources.remote.DevicesRemoteDataSourceImpl
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow

class DevicesRepositoryImpl(
    private val devicesRemoteDataSource: DevicesRemoteDataSourceImpl,
    private val deviceLocalDataSource: DeviceLocalDataSource
) :
    DeviceRepository {

    override suspend fun postDevice(
        serialName: String,
        name: String,
        token: String
    ): Flow<BaseResponseApi> =
        postRemoteDevice(serialName, name, token)

    // Each emitted element is itself a flow: local devices wrapped in a response,
    // or the remote devices, which are cached locally when not empty.
    override suspend fun getDevices(): Flow<DeviceResponse> =
        deviceLocalDataSource.getDevices().flatMapConcat { devices ->
            flow<Flow<DeviceResponse>> {
                if (devices.isNotEmpty()) {
                    // Wrapping the stored list in a response with fixed attributes gives callers
                    // the same DeviceResponse type as the remote path.
                    val devicesRes = DeviceResponse(ResponseAttr("OK", "0"), devices)
                    emit(flow<DeviceResponse> { emit(devicesRes) })
                } else {
                    // Because the outer flow comes from the local source, every new local emission
                    // repeats this choice, and each empty one triggers another remote fetch.
                    emit(getRemoteDevice().flowFlatMap { res ->
                        if (!res.devices.isNullOrEmpty()) {
                            // Only a non-empty remote list is saved, so an empty or null remote
                            // reply leaves the store empty.
                            deviceLocalDataSource.saveDevices(res.devices!!)
                        }
                        // The lambda returns the remote response unchanged, so saving is a side
                        // step before emission.
                        res
                    })
                }
            }
        }.flattenConcat()

    override suspend fun removeAllDevices() {
        deviceLocalDataSource.removeAllDevices()
    }

    override suspend fun deleteDevice(device: String): Flow<UnregisterTerminalResponse> =
        deleteRemoteDevice(device)

    override suspend fun refreshToken(): Flow<DeviceResponse> {
        return devicesRemoteDataSource.getTokenMediaLiveDevices()
    }

    private suspend fun postRemoteDevice(
        serialName: String,
        name: String,
        token: String
    ): Flow<BaseResponseApi> {
        // Failures of the remote post are routed to PostRemoteDeviceError through catch instead of
        // reaching the collector.
        return devicesRemoteDataSource.postDevice(serialName, name)
            .catch(PostRemoteDeviceError())
    }


    private suspend fun deleteRemoteDevice(device: String): Flow<UnregisterTerminalResponse> {
        // The delete reply passes through DeleteRemoteDeviceFlatMap, which receives this
        // repository and the device id, and only then are errors handed to
        // DeleteRemoteDeviceError.
        return devicesRemoteDataSource.deleteDevice(device).flowFlatMap(
            DeleteRemoteDeviceFlatMap(this@DevicesRepositoryImpl, device)
        )
            .catch(DeleteRemoteDeviceError())
    }

    private suspend fun getRemoteDevice(): Flow<DeviceResponse> {
        return devicesRemoteDataSource.getDevices()
    }


}
