/*
 * Registers the local data sources as Koin factories, so each injection builds a new instance.
 * get() resolves each constructor argument by its parameter type from other modules.
 */
package com.normevik.di

import com.normevik.repository.datasources.local.CarouselElementLocalDataSource
import com.normevik.repository.datasources.local.CategoryLocalDataSource
import com.normevik.repository.datasources.local.ChannelLocalDataSource
import com.normevik.repository.datasources.local.ChannelSubscribedLocalDataSource
import com.normevik.repository.datasources.local.DeviceLocalDataSource
import com.normevik.repository.datasources.local.EpgFilterLocalDataSource
import com.normevik.repository.datasources.local.MenuElementsLocalDataSource
import com.normevik.repository.datasources.local.ParentalRatingLocalDataSource
import com.normevik.repository.datasources.local.ScheduleLocalDataSource
import com.normevik.repository.datasources.local.SettingLocalDataSource
import org.koin.dsl.module

val localModule = module {
    factory { CarouselElementLocalDataSource(get()) }
    factory { CategoryLocalDataSource(get()) }
    factory { ChannelLocalDataSource(get()) }
    factory { ChannelSubscribedLocalDataSource(get()) }
    // Takes no arguments, so resolving it needs nothing else registered.
    factory { DeviceLocalDataSource() }
    factory { EpgFilterLocalDataSource(get()) }
    factory { MenuElementsLocalDataSource(get()) }
    factory { ParentalRatingLocalDataSource(get()) }
    factory { ScheduleLocalDataSource(get()) }
    // This is the only source with two dependencies. If either is not registered, each request for
    // a SettingLocalDataSource fails, though the module itself still loads.
    factory { SettingLocalDataSource(get(), get()) }
}
