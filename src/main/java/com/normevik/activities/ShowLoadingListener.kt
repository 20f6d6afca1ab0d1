/*
 * Queues showing the loading animation on the UI thread, then calls updateUi.
 */
package com.normevik.activities

internal class ShowLoadingListener(
    val activity: VideoActivity,
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(ShowLoadingRunnable(this))
        activity.updateUi()
    }
}
