package com.normevik.activities

import android.view.MenuItem
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.IAsset

internal class DeleteRecordingClickListener3(
    private val observer: RecordingObserver,
    private val asset: IAsset,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        observer.activity.recordingItem?.isVisible = false
        observer.activity.viewModel.deleteRecording(
            (asset as AssetRecording).contentId ?: "",
        )
        return true
    }
}
