package com.normevik.di

import org.koin.dsl.module

val playerModule = module {
}
