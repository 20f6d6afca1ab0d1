/*
 * Registers app-wide services with Koin. PreferenceService and NetworkService are each built once,
 * on first request, from the application context, and then shared. A Navigator is built anew for
 * each request from a Context the caller must pass as a parameter.
 */
package com.normevik.di

import android.content.Context
import com.normevik.platform.Navigator
import com.normevik.platform.NavigatorImpl
import com.normevik.platform.NetworkService
import com.normevik.platform.NetworkServiceImpl
import com.normevik.platform.PreferenceService
import com.normevik.platform.PreferenceServiceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val applicationModule = module {
    single<PreferenceService> { PreferenceServiceImpl(androidContext()) }
    single<NetworkService> { NetworkServiceImpl(androidContext()) }
    // Built with the activity the screens are started from.
    factory<Navigator> { (context: Context) -> NavigatorImpl(context, get(), get()) }
}
