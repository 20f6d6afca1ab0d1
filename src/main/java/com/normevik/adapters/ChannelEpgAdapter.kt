/*
 * Shows AssetLive entries in holder_epg_channel cells and tells the caller whenever one comes on
 * screen.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.AssetLive
import com.normevik.holders.ChannelEpgHolder
import com.normevik.platform.BaseRecyclerAdapter

class ChannelEpgAdapter(private val OnAppears: (AssetLive) -> Unit) : BaseRecyclerAdapter<AssetLive, ChannelEpgHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelEpgHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.holder_epg_channel, parent, false)
        return ChannelEpgHolder(v)
    }

    /**
     * The callback runs on every attach, so an entry that scrolls out and back in is reported
     * again, with whatever asset the holder holds at that moment.
     */
    override fun onViewAttachedToWindow(holder: ChannelEpgHolder) {
        super.onViewAttachedToWindow(holder)
        OnAppears(holder.assetLive)
    }
}
