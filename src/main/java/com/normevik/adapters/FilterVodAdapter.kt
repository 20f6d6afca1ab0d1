package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.domain.vod.FilterVod
import com.normevik.holders.SectionVodViewHolder
import com.normevik.platform.BaseRecyclerAdapter

/**
 * Shows FilterVod sections and tracks which position is focused, moving the focus look between
 * holders by hand.
 */
class FilterVodAdapter(private val onItemClick: (FilterVod, Int) -> Unit) :
    BaseRecyclerAdapter<FilterVod, SectionVodViewHolder>() {
    /**
     * Index of the focused section; a holder created later receives whatever value this has at
     * that moment.
     */
    var position = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionVodViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.holder_epg_filter, parent, false)
        return SectionVodViewHolder(onItemClick, v, position)
    }

    /**
     * Unfocuses the holder at the old index, then focuses the one at the new index; a position
     * with no holder on screen gives null and is skipped.
     */
    fun setFocusPosition(position: Int, recyclerView: RecyclerView) {
        recyclerView.findViewHolderForAdapterPosition(this.position)?.let {
            (it as SectionVodViewHolder).unfocus()
        }
        this.position = position
        recyclerView.findViewHolderForAdapterPosition(position)?.let {
            (it as SectionVodViewHolder).focus()
        }
    }
}
