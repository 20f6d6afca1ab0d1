/*
 * Queues hiding the loading animation on the UI thread, then calls updateUi.
 */
package com.normevik.activities

internal class HideLoadingListener(
    val activity: VideoActivity,
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(HideLoadingRunnable(this))
        activity.updateUi()
    }
}
