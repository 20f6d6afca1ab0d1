/*
 * Menu tap handler that calls startOver on the view model's selected live asset, and does nothing
 * when none is selected.
 */
package com.normevik.activities

import android.view.MenuItem

internal class StartOverClickListener(
    private val observer: StartOverVisibilityObserver,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val asset = observer.activity.binding.vm?.assetLiveSelected?.value
        asset?.let(observer.activity::startOver)
        return true
    }
}
