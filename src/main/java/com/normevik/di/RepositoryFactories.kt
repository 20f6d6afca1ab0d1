/*
 * Turns a remote data source into its repository, returned as the repository interface. The
 * Scope-extension functions pull every other constructor argument from the Koin scope with get()
 * at the moment the function runs, and the type each get() asks for is taken from the constructor
 * parameter it fills. The plain functions need only the remote source, so they can run without a
 * scope.
 */
package com.normevik.di

import com.normevik.repository.CarouselRepository
import com.normevik.repository.CarouselRepositoryImpl
import com.normevik.repository.ConfigurationRepository
import com.normevik.repository.ConfigurationRepositoryImpl
import com.normevik.repository.DeviceRepository
import com.normevik.repository.DevicesRepositoryImpl
import com.normevik.repository.LoginRepository
import com.normevik.repository.LoginRepositoryImpl
import com.normevik.repository.LogoutRepository
import com.normevik.repository.LogoutRepositoryImpl
import com.normevik.repository.MenuElementsRepository
import com.normevik.repository.MenuElementsRepositoryImpl
import com.normevik.repository.ParentalRatingsRepository
import com.normevik.repository.ParentalRatingsRepositoryImpl
import com.normevik.repository.ProgramRepository
import com.normevik.repository.ProgramRepositoryImpl
import com.normevik.repository.SearchRepository
import com.normevik.repository.SearchRepositoryImpl
import com.normevik.repository.SettingsRepository
import com.normevik.repository.SettingsRepositoryImpl
import com.normevik.repository.datasources.remote.CarouselElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ConfigurationRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.DevicesRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.LoginRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.LogoutRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.MenuElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ParentalRatingsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ScheduleRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.SearchRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.SettingElementsRemoteDataSourceImpl
import org.koin.core.scope.Scope

/*
 * The repositories that repositoryModule builds from their remote source; the local sources they
 * also need come from the scope.
 */

internal fun Scope.createMenuElementsRepository(remote: MenuElementsRemoteDataSourceImpl): MenuElementsRepository =
    MenuElementsRepositoryImpl(get(), remote)

/**
 * get() fills the first constructor parameter and the remote source the second. If that type is
 * not registered, Koin throws here when the function runs, not when the module loads.
 */
internal fun Scope.createCarouselRepository(remote: CarouselElementsRemoteDataSourceImpl): CarouselRepository =
    CarouselRepositoryImpl(get(), remote)

/**
 * Same shape as the carousel factory: one scoped dependency first, then the schedule remote
 * source.
 */
internal fun Scope.createProgramRepository(remote: ScheduleRemoteDataSourceImpl): ProgramRepository =
    ProgramRepositoryImpl(get(), remote)

/**
 * Resolves one dependency from the scope for the first slot and puts the settings remote source
 * second.
 */
internal fun Scope.createSettingsRepository(remote: SettingElementsRemoteDataSourceImpl): SettingsRepository =
    SettingsRepositoryImpl(get(), remote)

/**
 * Takes no scope, because LogoutRepositoryImpl is built from the remote source alone.
 */
internal fun createLogoutRepository(remote: LogoutRemoteDataSourceImpl): LogoutRepository =
    LogoutRepositoryImpl(remote)

/**
 * Here the remote source comes first and the scoped dependency second, unlike most of the other
 * factories.
 */
internal fun Scope.createDeviceRepository(remote: DevicesRemoteDataSourceImpl): DeviceRepository =
    DevicesRepositoryImpl(remote, get())

/**
 * Resolves one scoped dependency and places it before the parental-ratings remote source.
 */
internal fun Scope.createParentalRatingsRepository(remote: ParentalRatingsRemoteDataSourceImpl): ParentalRatingsRepository =
    ParentalRatingsRepositoryImpl(get(), remote)

/**
 * Needs nothing from the scope; the configuration repository is built from its remote source
 * alone.
 */
internal fun createConfigurationRepository(remote: ConfigurationRemoteDataSourceImpl): ConfigurationRepository =
    ConfigurationRepositoryImpl(remote)

/**
 * After the remote source, three separate dependencies are resolved from the scope, each by the
 * type of its parameter. If any of the three is missing, this call throws.
 */
internal fun Scope.createSearchRepository(remote: SearchRemoteDataSourceImpl): SearchRepository =
    SearchRepositoryImpl(remote, get(), get(), get())

/**
 * Like the logout and configuration factories, this one can be called without a scope.
 */
internal fun createLoginRepository(remote: LoginRemoteDataSourceImpl): LoginRepository =
    LoginRepositoryImpl(remote)
