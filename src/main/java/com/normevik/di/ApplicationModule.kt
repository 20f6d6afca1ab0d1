package com.normevik.di

import com.normevik.platform.NetworkService
import com.normevik.platform.NetworkServiceImpl
import com.normevik.platform.PreferenceService
import com.normevik.platform.PreferenceServiceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val applicationModule = module {
    single<PreferenceService> { PreferenceServiceImpl(androidContext()) }
    single<NetworkService> { NetworkServiceImpl(androidContext()) }
}
