/*
 * Builds the Room database once per Koin container and exposes each DAO as a factory that reads
 * its property from that shared instance.
 */
package com.normevik.di

import androidx.room.Room
import com.normevik.App
import com.normevik.database.AppDataBase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val daoModule = module {
    // The also block runs only when the database is first built, so App.database stays unset until
    // AppDataBase or any DAO is first resolved.
    single {
        // The DAOs are called from the repositories' own coroutines, the main one among them.
        Room.databaseBuilder(androidContext(), AppDataBase::class.java, AppDataBase.DATABASE_NAME)
            .allowMainThreadQueries()
            .build()
            .also { App.database = it }
    }
    factory { get<AppDataBase>().carouselElementsDao }
    factory { get<AppDataBase>().categoriesDao }
    factory { get<AppDataBase>().channelDao }
    factory { get<AppDataBase>().configurationDao }
    factory { get<AppDataBase>().channelSubscribeDao }
    factory { get<AppDataBase>().epgFilterDao }
    factory { get<AppDataBase>().menuElementsDao }
    factory { get<AppDataBase>().programDao }
    factory { get<AppDataBase>().settingDao }
    factory { get<AppDataBase>().settingItemDao }
    factory { get<AppDataBase>().ratingDao }
}
