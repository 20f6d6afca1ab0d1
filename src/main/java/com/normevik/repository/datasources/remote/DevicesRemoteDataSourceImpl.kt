/*
 * Wraps the blocking Retrofit calls of DevicesApi in cold flows that run on Dispatchers.IO, so
 * each collection sends fresh requests. Each flow emits at most one mapped result. A response that
 * is not successful throws an Exception with a fixed message, while a successful response with a
 * null body completes without emitting. postDevice chains calls: it sets the alias, and if the
 * server's status reads FAILURE it fetches the device list and resends the alias with a count
 * suffix.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.device.DeviceResponse
import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.datasources.remote.model.BaseResponseApi as BaseResponseApiRemote
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.DevicesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.Response

class DevicesRemoteDataSourceImpl(private val devicesApi: DevicesApi) : DevicesRemoteDataSource {

    override suspend fun getDevices(): Flow<DeviceResponse> {
        return flow {
            // execute() blocks the calling thread; the flowOn below moves this work onto the IO
            // pool.
            val response = devicesApi.getDevices().execute()

            if (response.isSuccessful) {
                response.body()?.let { terminalsResponse ->
                    emit(terminalsResponse.toDomain())
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun deleteDevice(device: String): Flow<UnregisterTerminalResponse> {
        return flow {
            val response = devicesApi.deleteDevice(device).execute()

            if (response.isSuccessful) {
                response.body()?.let { terminalsResponse ->
                    emit(terminalsResponse)
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun postDevice(serialName: String, name: String): Flow<BaseResponseApi> {
        return flow {
            var nameSecurity = name
            var response: Response<BaseResponseApiRemote> =
                devicesApi.setDevice(serialName, nameSecurity).execute()

            if (response.isSuccessful) {
                // A FAILURE status inside a successful HTTP response starts the retry; any other
                // status is mapped and emitted as is.
                response.body()?.let { data ->
                    if (data.response.status == "FAILURE") {
                        // The alias is taken: retry with the count of devices sharing this name appended
                        val getDevices = devicesApi.getDevices().execute()
                        if (getDevices.isSuccessful) {
                            getDevices.body()?.let { dataDevices ->
                                val nameClone =
                                    dataDevices.terminals.filter { it.name == nameSecurity }
                                // The count is taken against the unsuffixed name. For example,
                                // name "Kitchen" with two terminals already called "Kitchen" gives
                                // "Kitchen(2)". Only one retry is made.
                                nameSecurity += "(${nameClone.size})"
                                val alisDeviceResponse =
                                    devicesApi.setDevice(
                                        serialNumber = serialName,
                                        name = nameSecurity
                                    ).execute()
                                // The retry's body is emitted even if its status is FAILURE again.
                                if (alisDeviceResponse.isSuccessful) {
                                    alisDeviceResponse.body()?.let { newAliasResponse ->
                                        emit(newAliasResponse.toDomain())
                                    }
                                } else {
                                    throw Exception("NetworkCall error")
                                }
                            }
                        } else {
                            throw Exception("NetworkCall error")
                        }
                    } else {
                        emit(data.toDomain())
                    }

                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun getTokenMediaLiveDevices(): Flow<DeviceResponse> {
        return flow {

        }
    }
}
