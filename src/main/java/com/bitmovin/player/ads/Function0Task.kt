package com.bitmovin.player.ads

/**
 * An implementation of [Runnable] which wraps a [Function0] object, to allow the use of lambdas as [Runnable]s.
 *
 * @param action The function to wrap.
 */
internal class Function0Task(
    private val action: Function0<Any?>
) : Runnable {
    /**
     * The action's result is discarded, so run() returns Unit as Runnable requires.
     */
    override fun run() = action.invoke().let { Unit }
}
