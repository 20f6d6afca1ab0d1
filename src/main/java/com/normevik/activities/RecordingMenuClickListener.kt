/*
 * Menu tap handler: hides the recording item, then passes the current program's id to the view
 * model's programRecording, or an empty string if there is none.
 */
package com.normevik.activities

import android.view.MenuItem

internal class RecordingMenuClickListener(
    private val observer: RecordingObserver,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        observer.activity.recordingItem?.isVisible = false
        observer.activity.viewModel.programRecording(
            observer.activity.binding.vm?.program?.value?.id ?: "",
        )
        return true
    }
}
