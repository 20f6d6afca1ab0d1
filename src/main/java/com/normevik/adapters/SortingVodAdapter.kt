/*
 * Creates holders for sorting options, picking either a list row or a filter chip from one
 * constructor flag, so the whole list shows a single style.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.AssetSortingElement
import com.normevik.holders.ActiveSortingVodHolder
import com.normevik.holders.SortingVodHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.platform.BaseViewHolder

class SortingVodAdapter(
    private val onItemClick: (AssetSortingElement) -> Unit,
    private val asList: Boolean = false
) : BaseRecyclerAdapter<AssetSortingElement, BaseViewHolder<in AssetSortingElement>>() {

    /**
     * viewType is ignored and only asList picks the layout; a holder typed exactly to
     * AssetSortingElement still fits the base's in-projected holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AssetSortingElement> {
        return when (asList) {
            true -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_sorting, parent, false)
                SortingVodHolder(onItemClick, view)
            }
            false -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_filter_chip, parent, false)
                ActiveSortingVodHolder(onItemClick, view)
            }
        }
    }
}
