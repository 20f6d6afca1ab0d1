/*
 * Registers every repository in this Koin module as a factory, so each injection builds a new
 * instance instead of sharing one. Some repositories are built here from their data sources and
 * `PreferenceService`. Others come from `create*` helpers that each receive one resolved
 * dependency. Repositories can also depend on one another: resolving `VodRepository` creates a
 * fresh `CategoryRepository`, which creates a fresh `ChannelRepository`.
 */
package com.normevik.di

import com.normevik.platform.PreferenceService
import com.normevik.repository.AssetFilterRepositoryImpl
import com.normevik.repository.BookmarkRepository
import com.normevik.repository.BookmarkRepositoryImpl
import com.normevik.repository.CarouselRepository
import com.normevik.repository.CategoryRepository
import com.normevik.repository.CategoryRepositoryImpl
import com.normevik.repository.ChannelRepository
import com.normevik.repository.ChannelRepositoryImpl
import com.normevik.repository.ConfigurationRepository
import com.normevik.repository.DeviceRepository
import com.normevik.repository.IAssetFilterRepository
import com.normevik.repository.LoginRepository
import com.normevik.repository.LogoutRepository
import com.normevik.repository.MenuElementsRepository
import com.normevik.repository.ParentalRatingsRepository
import com.normevik.repository.ProgramRepository
import com.normevik.repository.SearchRepository
import com.normevik.repository.SettingsRepository
import com.normevik.repository.VodRepository
import com.normevik.repository.VodRepositoryImpl
import com.normevik.repository.datasources.local.CategoryLocalDataSource
import com.normevik.repository.datasources.local.ChannelLocalDataSource
import com.normevik.repository.datasources.local.ChannelSubscribedLocalDataSource
import com.normevik.repository.datasources.local.EpgFilterLocalDataSource
import com.normevik.repository.datasources.remote.AssetRemoteDataSource
import com.normevik.repository.datasources.remote.BookmarkRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.CategoryRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.repository.datasources.remote.ILiveFilterRemoteDataSource
import com.normevik.repository.datasources.remote.VodRemoteDataSourceImpl
import org.koin.dsl.module

/**
 * Nothing here is cached. Every data source and service requested below must be declared in a
 * module loaded alongside this one, or Koin fails when the repository is first resolved.
 */
val repositoryModule = module {
    factory<ChannelRepository> {
        // Arguments are positional, so the order of these `get` calls must match the constructor's
        // parameter order.
        ChannelRepositoryImpl(
            get<ChannelLocalDataSource>(),
            get<ChannelSubscribedLocalDataSource>(),
            get<AssetRemoteDataSource>(),
            get<PreferenceService>(),
        )
    }

    // Each bare `get()` takes its type from the helper's parameter, so the helper's signature
    // decides which definition is looked up.
    factory<MenuElementsRepository> { createMenuElementsRepository(get()) }
    factory<CarouselRepository> { createCarouselRepository(get()) }

    factory<CategoryRepository> {
        // `ChannelRepository` is resolved from this module's factory, so each category repository
        // holds its own channel repository. `CategoryRemoteDataSourceImpl` is requested as the
        // concrete class, so a definition for that exact type must exist.
        CategoryRepositoryImpl(
            get<CategoryLocalDataSource>(),
            get<CategoryRemoteDataSourceImpl>(),
            get<PreferenceService>(),
            get<ChannelRepository>(),
            get<RecordingRemoteDataSource>(),
        )
    }

    factory<ProgramRepository> {
        createProgramRepository(get())
    }

    factory<SettingsRepository> { createSettingsRepository(get()) }
    factory<LogoutRepository> { createLogoutRepository(get()) }
    factory<DeviceRepository> { createDeviceRepository(get()) }
    factory<ParentalRatingsRepository> { createParentalRatingsRepository(get()) }
    factory<ConfigurationRepository> { createConfigurationRepository(get()) }
    factory<SearchRepository> { createSearchRepository(get()) }
    factory<LoginRepository> { createLoginRepository(get()) }

    factory<VodRepository> {
        // Resolving this builds a `VodRepository` with a new `CategoryRepository`, and that in
        // turn builds a new `ChannelRepository`.
        VodRepositoryImpl(
            get<VodRemoteDataSourceImpl>(),
            get<CategoryRepository>(),
        )
    }

    factory<IAssetFilterRepository> {
        AssetFilterRepositoryImpl(
            get<EpgFilterLocalDataSource>(),
            get<ILiveFilterRemoteDataSource>(),
        )
    }

    factory<BookmarkRepository> {
        // The concrete `BookmarkRemoteDataSourceImpl` type must be declared for this lookup to
        // succeed.
        BookmarkRepositoryImpl(
            get<BookmarkRemoteDataSourceImpl>(),
        )
    }
}
