package com.normevik.usecases

import com.normevik.domain.login.Login
import com.normevik.domain.services.ApiService
import io.reactivex.rxjava3.core.Single

/**
 * Registers this device as a terminal of the logged-in household.
 */
class GetRegisterUseCase(private val apiService: ApiService) {

    fun execute(serialNumber: String, name: String): Single<Login> =
        apiService.setDevice(false, false, serialNumber, name)
}
