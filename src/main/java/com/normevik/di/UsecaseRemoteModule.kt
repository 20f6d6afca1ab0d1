/*
 * Declares a Koin module that supplies the login use case from three dependencies registered
 * elsewhere.
 */
package com.normevik.di

import com.normevik.platform.PreferenceService
import com.normevik.repository.DeviceRepository
import com.normevik.repository.LoginRepository
import com.normevik.usecases.DoLoginUseCase
import org.koin.dsl.module

val useCaseRemoteModule = module {

    // As a factory, this builds a new DoLoginUseCase on every request instead of sharing one
    // instance.
    factory {
        DoLoginUseCase(
            get<LoginRepository>(),
            get<DeviceRepository>(),
            get<PreferenceService>()
        )
    }

}
