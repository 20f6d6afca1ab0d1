/*
 * Adapter for settings entries that inflates holder_setting rows. Each new SettingViewHolder
 * receives the onItemClick callback, which takes a Section. Item storage and binding come from
 * BaseRecyclerAdapter.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.holders.SettingViewHolder
import com.normevik.platform.BaseRecyclerAdapter

/**
 * The entries of a settings page, each a title over its value.
 */
class SettingsAdapter(private val onItemClick: (Section) -> Unit) : BaseRecyclerAdapter<Section, SettingViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder =
        SettingViewHolder(onItemClick, LayoutInflater.from(parent.context).inflate(R.layout.holder_setting, parent, false))
}
