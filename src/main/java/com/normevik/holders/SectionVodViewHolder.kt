/*
 * Renders one VOD filter label and highlights it when the holder's adapter position equals pos,
 * which is fixed at construction. A tap reports the item and the adapter position read at tap
 * time.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.vod.FilterVod
import com.normevik.platform.BaseViewHolder

class SectionVodViewHolder(private val onItemClick: (FilterVod, Int) -> Unit, containerView: View, private val pos: Int): BaseViewHolder<FilterVod>(containerView) {
    lateinit var asset: FilterVod

    override fun bind(item: FilterVod) {

        containerView.setOnClickListener {
            onItemClick(item,adapterPosition)
        }
        containerView.findViewById<TextView>(R.id.epg_filter_Text).text = item.title
        // With pos 2, a holder bound at adapter position 2 calls focus, and one bound at position
        // 3 calls unfocus.
        when(pos){
            adapterPosition -> {
                focus()
            }
            else -> {
                unfocus()
            }
        }
    }

    /**
     * Sets the accent text colour and the active background, and unfocus restores the inactive
     * pair.
     */
    fun focus() {
        containerView.findViewById<TextView>(R.id.epg_filter_Text).setTextColor(containerView.resources.getColor(R.color.colorAccent))
        containerView.background = containerView.resources.getDrawable(R.drawable.epg_button_background_active)
    }

    fun unfocus() {
        containerView.findViewById<TextView>(R.id.epg_filter_Text).setTextColor(containerView.resources.getColor(R.color.inactiveFilterText))
        containerView.background = containerView.resources.getDrawable(R.drawable.epg_button_background)
    }
}
