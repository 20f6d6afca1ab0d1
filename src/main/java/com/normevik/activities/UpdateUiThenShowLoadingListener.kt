/*
 * Runs updateUi first, then queues showing the loading animation on the UI thread.
 */
package com.normevik.activities

internal class UpdateUiThenShowLoadingListener(
    val activity: VideoActivity,
) : () -> Unit {
    override fun invoke() {
        activity.updateUi()
        activity.runOnUiThread(ShowLoadingAfterUpdateRunnable(this))
    }
}
