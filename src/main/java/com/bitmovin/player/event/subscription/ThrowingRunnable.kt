package com.bitmovin.player.event.subscription

/**
 * Helper class which can simulate throwing an exception in the main thread.
 */
internal class ThrowingRunnable(private val throwable: Throwable) : Runnable {
    override fun run() {
        // Rethrows the cause when present, otherwise the throwable itself.
        throw throwable.cause ?: throwable
    }
}
