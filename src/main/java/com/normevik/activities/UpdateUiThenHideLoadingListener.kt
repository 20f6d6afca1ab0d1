/*
 * Runs updateUi first, then queues hiding the loading animation on the UI thread.
 */
package com.normevik.activities

internal class UpdateUiThenHideLoadingListener(
    val activity: VideoActivity,
) : () -> Unit {
    override fun invoke() {
        activity.updateUi()
        activity.runOnUiThread(HideLoadingAfterUpdateRunnable(this))
    }
}
