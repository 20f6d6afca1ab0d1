/*
 * Registers the app's remote data sources with Koin as factories, so every injection builds a new
 * instance rather than sharing one. Each get() inside a definition is resolved from the Koin graph
 * when that instance is created, matched by the constructor parameter's declared type.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.AssetRemoteDataSource
import com.normevik.repository.datasources.remote.BookmarkRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.CarouselElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.CategoryRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ChannelRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ConfigurationRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.DevicesRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ILiveFilterRemoteDataSource
import com.normevik.repository.datasources.remote.LiveFilterRemoteDataSource
import com.normevik.repository.datasources.remote.LoginRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.LogoutRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.MenuElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ParentalRatingsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.repository.datasources.remote.RecordingRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ScheduleRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.SearchRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.SettingElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.VodRemoteDataSourceImpl
import org.koin.dsl.module

/**
 * Being internal, this module is visible only inside its compilation module, and its definitions
 * resolve only once it is loaded into a Koin application.
 */
internal val remoteModule = module {
    // Definitions without a type argument are bound under the concrete class, so consumers must
    // request that class itself.
    factory { MenuElementsRemoteDataSourceImpl(get()) }
    factory { CarouselElementsRemoteDataSourceImpl(get()) }
    factory { CategoryRemoteDataSourceImpl(get()) }
    factory { ScheduleRemoteDataSourceImpl(get()) }
    factory { SettingElementsRemoteDataSourceImpl(get()) }
    factory { LogoutRemoteDataSourceImpl(get()) }
    factory { DevicesRemoteDataSourceImpl(get()) }
    factory { ParentalRatingsRemoteDataSourceImpl(get()) }
    // Each get() is resolved separately; a missing definition for either parameter fails at
    // runtime, not at compile time.
    factory { SearchRemoteDataSourceImpl(get(), get()) }
    factory { ConfigurationRemoteDataSourceImpl(get()) }
    factory { LoginRemoteDataSourceImpl(get()) }
    factory { VodRemoteDataSourceImpl(get()) }
    // Bound only as AssetRemoteDataSource, so asking Koin for ChannelRemoteDataSourceImpl directly
    // finds no definition.
    factory<AssetRemoteDataSource> { ChannelRemoteDataSourceImpl(get(), get(), get()) }
    factory<ILiveFilterRemoteDataSource> { LiveFilterRemoteDataSource(get(), get()) }
    factory<RecordingRemoteDataSource> { RecordingRemoteDataSourceImpl(get(), get()) }
    factory { BookmarkRemoteDataSourceImpl(get(), get()) }
}
