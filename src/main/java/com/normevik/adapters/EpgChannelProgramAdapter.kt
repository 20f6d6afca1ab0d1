/*
 * Builds one EPG program row per AssetLive channel; each EpgViewHolder gets the day offset, click
 * callback, scroll and touch listeners and a row-appearing callback. The day offset is given at
 * creation and again on every attach.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.domain.channel.AssetLive
import com.normevik.holders.EpgViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class EpgChannelProgramAdapter(
    private var dayDifference: Int,
    private val onItemClick: (AssetLive) -> Unit,
    private val listener: RecyclerView.OnScrollListener,
    private val touchListener: RecyclerView.SimpleOnItemTouchListener,
    private val onRowAppearing: (RecyclerView) -> Unit,
) : BaseRecyclerAdapter<AssetLive, EpgViewHolder>() {

    var x = 0
        private set
    var y = 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_epg_programs, parent, false)
        return EpgViewHolder(
            view,
            dayDifference,
            onItemClick,
            listener,
            touchListener,
            onRowAppearing
        )
    }

    /**
     * Each bound holder is marked non-recyclable before the base bind, so it is not returned to
     * the pool when it leaves the screen.
     */
    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        super.onBindViewHolder(holder, position)
    }

    /**
     * The holder gets the current day before onAttach runs, so it works with the latest setDay
     * value.
     */
    override fun onViewAttachedToWindow(holder: EpgViewHolder) {
        holder.setDay(dayDifference)
        holder.onAttach()
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: EpgViewHolder) {
        holder.onDetach()
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Changes no visible row and sends no notify call; rows already attached keep their old day
     * until they are detached and attached again.
     */
    fun setDay(newDay: Int) {
        dayDifference = newDay
    }

}
