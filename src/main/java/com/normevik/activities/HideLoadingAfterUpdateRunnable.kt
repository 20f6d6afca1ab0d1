/*
 * Hides the loading animation view; UpdateUiThenHideLoadingListener posts it to the UI thread
 * after its updateUi call.
 */
package com.normevik.activities

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.normevik.R

internal class HideLoadingAfterUpdateRunnable(
    private val listener: UpdateUiThenHideLoadingListener,
) : Runnable {
    override fun run() {
        listener.activity.findViewById<LottieAnimationView>(R.id.loading)
            .visibility = View.GONE
    }
}
