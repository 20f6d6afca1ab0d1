/*
 * Lists DeviceItem entries in holder_device cells; each holder receives the click callback and the
 * PreferenceService, which the adapter itself never reads.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.device.DeviceItem
import com.normevik.holders.DeviceViewHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.platform.PreferenceService

class DevicesAdapter(
    private val onItemClicked: (DeviceItem) -> Unit,
    private val preferenceService: PreferenceService
) : BaseRecyclerAdapter<DeviceItem, DeviceViewHolder>() {

    /**
     * There is a single view type, so every device row shares one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.holder_device, parent, false)
        return DeviceViewHolder(onItemClicked, preferenceService, v)
    }
}
