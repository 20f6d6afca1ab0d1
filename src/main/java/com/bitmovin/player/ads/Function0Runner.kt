/*
 * Adapts a no-argument function to Runnable and discards its result.
 */
package com.bitmovin.player.ads

internal class Function0Runner(
    private val action: Function0<Any?>
) : Runnable {
    override fun run() {
        action.invoke()
    }
}
