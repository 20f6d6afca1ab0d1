/*
 * Turns a list of IAsset items into live, VOD, recording or "more items" cells for a RecyclerView.
 * getItemViewType maps each item's type string to one of four view-type constants.
 * onCreateViewHolder uses that constant with the constructor flags to pick a layout and holder
 * class, and every holder gets the same click callback. Attach and detach events go to each holder
 * after the base adapter handles them.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.IAsset
import com.normevik.holders.AssetViewHolder
import com.normevik.holders.MoreItemsHolder
import com.normevik.holders.ProgramViewHolder
import com.normevik.holders.RecordingViewHolder
import com.normevik.holders.VODViewAssetViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class AssetAdapter(
    private val onItemClick: (IAsset) -> Unit,
    private val isFastChannel: Boolean,
    private val isHomeCarousel: Boolean = false,
    private val isSearch: Boolean = false,
) :
    BaseRecyclerAdapter<IAsset, AssetViewHolder>() {

    /**
     * These are the view types returned by getItemViewType; LIVE_ASSET is also the fallback for
     * any type string that is not matched.
     */
    private var LIVE_ASSET = 0
    private val VOD_ASSET = 1
    private val MORE_ITEMS = 2
    private val RECORDING = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        return when(viewType) {
            MORE_ITEMS -> {
                // The layout depends on the first item in the list, not the item being shown, so a
                // list that starts with an AssetRecording gives every "more" cell the channel
                // variant.
                val layout = if (items.first() is AssetRecording) {
                    R.layout.holder_more_items_channel
                } else
                    R.layout.holder_more_items

                val view =
                    LayoutInflater.from(parent.context).inflate(layout, parent, false)
                MoreItemsHolder(onItemClick, view)
            }
            VOD_ASSET -> {
                val xmlLayout = if (isSearch) R.layout.holder_vod_search else
                    R.layout.holder_vod
                val view = LayoutInflater.from(parent.context).inflate(xmlLayout, parent, false)
                // Non-recyclable holders are not put back in the pool, so RecyclerView inflates
                // new ones rather than rebinding old ones.
                VODViewAssetViewHolder(onItemClick, view).apply { setIsRecyclable(false) }
            }
            RECORDING -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_recording, parent, false)
                RecordingViewHolder(onItemClick, v)
            }
            else -> {
                // Home carousel and search win over isFastChannel: with isSearch and isFastChannel
                // both true the layout is holder_channel_home.
                val res = if (isHomeCarousel || isSearch)
                    R.layout.holder_channel_home
                else {
                    if (isFastChannel)
                        R.layout.holder_fast_channel
                    else
                        R.layout.holder_channel
                }
                val v = LayoutInflater.from(parent.context).inflate(res, parent, false)
                ProgramViewHolder(onItemClick, v).apply { setIsRecyclable(false) }
            }
        }
    }

    /**
     * The match is exact, so a type such as "vod" falls through to LIVE_ASSET.
     */
    override fun getItemViewType(position: Int): Int {
        return when(items[position].type) {
            "VOD" -> VOD_ASSET
            "MORE" -> MORE_ITEMS
            "RECORDING" -> RECORDING
            else ->
                LIVE_ASSET
        }
    }

    override fun onViewAttachedToWindow(holder: AssetViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: AssetViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }
}
