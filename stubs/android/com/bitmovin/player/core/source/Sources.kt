// Stand-in for the player SDK's source types that its Koin wiring binds (the SDK is not served); no code calls their members.
package com.bitmovin.player.core.source

interface SourceBuilder

interface SourceState
