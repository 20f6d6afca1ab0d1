/*
 * Shows the loading animation view; UpdateUiThenShowLoadingListener posts it to the UI thread
 * after its updateUi call.
 */
package com.normevik.activities

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.normevik.R

internal class ShowLoadingAfterUpdateRunnable(
    private val listener: UpdateUiThenShowLoadingListener,
) : Runnable {
    override fun run() {
        listener.activity.findViewById<LottieAnimationView>(R.id.loading)
            .visibility = View.VISIBLE
    }
}
