// Stand-in for the player SDK's public API types that its Koin wiring binds (the SDK is not served); no code calls their members.
package com.bitmovin.player.api

interface BufferApi

interface LowLatencyApi

interface VrApi
