/*
 * Keeps the recording menu item's visibility, icon and tap handler in step with the asset the view
 * model emits. Each change first hides the item, and then at most one branch shows it again. A
 * null asset on a program that is not past gets the record icon and a RecordingMenuClickListener.
 * An AssetRecording with a handled status gets a status icon and a DeleteRecordingClickListener.
 * Both click listeners reach the activity through this observer's activity field.
 */
package com.normevik.activities

import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType

/**
 * Updates the recording menu item for the selected asset.
 */
internal class RecordingObserver(
    val activity: VideoActivity,
) : Observer<IAsset?> {
    override fun onChanged(asset: IAsset?) {
        // Because the item is hidden first, it stays hidden for a past program with no asset, for
        // a non-recording asset, or for an unhandled status.
        activity.recordingItem?.isVisible = false
        // A missing view model or program counts as not past.
        val isPcr = activity.binding.vm?.program?.value?.isPast ?: false
        if (!isPcr && asset == null) {
            activity.recordingItem?.isVisible = true
            activity.recordingItem?.icon =
                activity.resources.getDrawable(R.drawable.ic_record)
            activity.recordingItem?.setOnMenuItemClickListener(
                RecordingMenuClickListener(
                    this,
                ),
            )
        }

        if (asset is AssetRecording) {
            when (asset.recordingStatus) {
                RecordingType.RECORDING -> {
                    activity.recordingItem?.isVisible = true
                    activity.recordingItem?.icon =
                        activity.resources.getDrawable(R.drawable.ic_recording)
                    activity.recordingItem?.setOnMenuItemClickListener(
                        DeleteRecordingClickListener(
                            this,
                            asset,
                        ),
                    )
                }
                RecordingType.RECORDED -> {
                    activity.recordingItem?.isVisible = true
                    activity.recordingItem?.icon =
                        activity.resources.getDrawable(R.drawable.ic_recorded)
                    activity.recordingItem?.setOnMenuItemClickListener(
                        DeleteRecordingClickListener(
                            this,
                            asset,
                        ),
                    )
                }
                // A NEW recording gets its own icon but the same delete handler as the other two
                // states.
                RecordingType.NEW -> {
                    activity.recordingItem?.isVisible = true
                    activity.recordingItem?.icon =
                        activity.resources.getDrawable(R.drawable.ic_record_new)
                    activity.recordingItem?.setOnMenuItemClickListener(
                        DeleteRecordingClickListener(
                            this,
                            asset,
                        ),
                    )
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }
}
