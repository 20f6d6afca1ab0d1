package com.normevik.di

import com.normevik.players.BitmovinImplementation
import com.normevik.players.IPlayer
import org.koin.dsl.module

/** The player of the video screen: one for each screen that asks. */
val playerModule = module {
    factory<IPlayer> { BitmovinImplementation() }
}
