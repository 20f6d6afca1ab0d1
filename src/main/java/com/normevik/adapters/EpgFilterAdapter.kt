/*
 * Shows EpgFilter items, with a separate "watch TV" cell; both kinds use EpgFilterHolder and the
 * same click callback and differ only in layout.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.EpgFilter
import com.normevik.holders.EpgFilterHolder
import com.normevik.platform.BaseRecyclerAdapter

class EpgFilterAdapter(val onItemClick: (EpgFilter) -> Unit) : BaseRecyclerAdapter<EpgFilter, EpgFilterHolder>() {
    /**
     * Only an item whose type is exactly "WATCH_TV" gets view type 0 and holder_watch_tv; every
     * other type, including unknown ones, gets holder_epg_filter.
     */
    private var WATCH_TV = 0
    private val FILTER = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgFilterHolder {
        val res = if (viewType == WATCH_TV)
            R.layout.holder_watch_tv
        else
            R.layout.holder_epg_filter
        val v = LayoutInflater.from(parent.context).inflate(res, parent, false)
        return EpgFilterHolder(onItemClick, v)
    }

    override fun getItemViewType(position: Int): Int {
        return when(items[position].type) {
            "WATCH_TV" -> WATCH_TV
            else ->
                FILTER
        }
    }

}
