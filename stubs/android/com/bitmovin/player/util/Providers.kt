// Stand-in for the player SDK's utility types that its Koin wiring binds (the SDK is not served); no code in the build calls their members yet.
package com.bitmovin.player.util

interface ScopeProvider

interface TimeProvider

interface TimedScheduler<T>
