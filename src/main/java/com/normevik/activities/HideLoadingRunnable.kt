/*
 * Hides the loading animation view; HideLoadingListener sends it through runOnUiThread because
 * view changes need the UI thread.
 */
package com.normevik.activities

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.normevik.R

internal class HideLoadingRunnable(
    private val listener: HideLoadingListener,
) : Runnable {
    override fun run() {
        listener.activity.findViewById<LottieAnimationView>(R.id.loading)
            .visibility = View.GONE
    }
}
