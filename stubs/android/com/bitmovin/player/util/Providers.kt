// Stand-in for the player SDK's utility types that its Koin wiring binds (the SDK is not served).
package com.bitmovin.player.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/** The coroutine scopes and dispatchers of the player's parts. */
interface ScopeProvider {
    fun createScope(): CoroutineScope
    fun dispatchers(): DispatcherProvider
}

interface DispatcherProvider {
    fun io(): CoroutineDispatcher
}

interface TimeProvider

interface TimedScheduler<T>
