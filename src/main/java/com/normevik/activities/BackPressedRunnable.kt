/*
 * Performs the activity's back-press handling once posted to the UI thread.
 */
package com.normevik.activities

internal class BackPressedRunnable(
    private val listener: UpdateUiThenBackListener,
) : Runnable {
    override fun run() {
        listener.activity.onBackPressed()
    }
}
