/*
 * Opens the EPG's selected channel live on click: GUEST assets play at once, and others request
 * live info, which the fragment's stateLiveInfo observer handles.
 */
package com.normevik.fragments

import android.view.View
import com.normevik.domain.channel.AssetStatus

internal class ChannelLiveClickListener (private val epgFragment: EpgFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Uses the loaded channel with the selected id when there is one, else the partly filled
        // selectedAsset.
        epgFragment.currentLiveAsset = epgFragment.viewModel.channels.value?.firstOrNull { it.id == epgFragment.selectedAsset.id } ?: epgFragment.selectedAsset
        epgFragment.currentLiveAsset.typeAsset = "LIVE"
        when (epgFragment.currentLiveAsset.assetStatus) {
            AssetStatus.GUEST -> epgFragment.navigator.goToVideo(epgFragment.currentLiveAsset)
            else -> epgFragment.viewModel.getLiveInfo(epgFragment.currentLiveAsset)
        }
    }
}
