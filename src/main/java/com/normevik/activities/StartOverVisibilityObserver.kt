/*
 * Shows the start-over item only when the observed flag is true and isEktGroup passes, and sets a
 * new click handler on every change.
 */
package com.normevik.activities

import androidx.lifecycle.Observer
import com.normevik.platform.isEktGroup

/**
 * Update menu visibility
 */
internal class StartOverVisibilityObserver(
    val activity: VideoActivity,
) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        activity.startOverItem?.isVisible = b && isEktGroup("guigo")
        activity.startOverItem?.setOnMenuItemClickListener(StartOverClickListener(this))
    }
}
