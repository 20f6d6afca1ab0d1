/*
 * Registers Koin bindings that give the app's Retrofit service interfaces to whatever injects
 * them, one binding per interface, twelve in all. Each binding gets the Android Context from the
 * Koin graph, passes it to ApiFactory.createRetrofit, and asks the result to create the requested
 * interface.
 */
package com.normevik.di

import android.content.Context
import com.normevik.remote.ApiFactory
import com.normevik.repository.datasources.remote.retrofit.BookmarkApi
import com.normevik.repository.datasources.remote.retrofit.ChannelsApi
import com.normevik.repository.datasources.remote.retrofit.ConfigurationApi
import com.normevik.repository.datasources.remote.retrofit.DevicesApi
import com.normevik.repository.datasources.remote.retrofit.LoginApi
import com.normevik.repository.datasources.remote.retrofit.LogoutApi
import com.normevik.repository.datasources.remote.retrofit.MenuApi
import com.normevik.repository.datasources.remote.retrofit.ParentalRatingsApi
import com.normevik.repository.datasources.remote.retrofit.RecordingApi
import com.normevik.repository.datasources.remote.retrofit.SearchApi
import com.normevik.repository.datasources.remote.retrofit.SettingsApi
import com.normevik.repository.datasources.remote.retrofit.VodApi
import org.koin.dsl.module

/**
 * Resolution needs a Context binding elsewhere in the graph; without one, every binding here fails
 * when it is injected.
 */
val apiModule = module {

    // Because this is a factory, each injection runs the lambda again, calling createRetrofit and
    // create anew rather than reusing an earlier instance.
    factory<ChannelsApi> {
        ApiFactory.createRetrofit(get<Context>()).create(ChannelsApi::class.java)
    }

    factory<MenuApi> {
        ApiFactory.createRetrofit(get<Context>()).create(MenuApi::class.java)
    }

    // Koin infers the bound type from the lambda's return type, so these untyped factories still
    // register under their interface types.
    factory {
        ApiFactory.createRetrofit(get<Context>()).create(RecordingApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(SettingsApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(LogoutApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(DevicesApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(ParentalRatingsApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(SearchApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(ConfigurationApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(LoginApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(VodApi::class.java)
    }

    factory {
        ApiFactory.createRetrofit(get<Context>()).create(BookmarkApi::class.java)
    }

}
