/*
 * Runs updateUi, then queues back-press handling on the UI thread.
 */
package com.normevik.activities

internal class UpdateUiThenBackListener(
    val activity: VideoActivity,
) : () -> Unit {
    override fun invoke() {
        activity.updateUi()
        activity.runOnUiThread(BackPressedRunnable(this))
    }
}
