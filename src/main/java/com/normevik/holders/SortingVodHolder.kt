/*
 * Draws one sorting option as a text row whose colour marks whether it is selected, and calls the
 * callback with the option on a tap.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.channel.AssetSortingElement
import com.normevik.platform.BaseViewHolder

class SortingVodHolder(private val onItemClick: (AssetSortingElement) -> Unit,containerView: View): BaseViewHolder<AssetSortingElement>(containerView){
    override fun bind(item: AssetSortingElement) {
        containerView?.findViewById<TextView>(R.id.filter_list_text)?.text = item.title

        // Selected options get the accent colour and 24sp text, while unselected ones only get
        // white text and keep their text size.
        if (item.selected){
            containerView.findViewById<TextView>(R.id.filter_list_text).setTextColor(containerView.resources.getColor(R.color.colorAccent))
            containerView.findViewById<TextView>(R.id.filter_list_text).textSize = 24F
        }else if (!item.selected){
            containerView.findViewById<TextView>(R.id.filter_list_text).setTextColor(containerView.resources.getColor(R.color.white))

        }

        // The listener sits on the text view, not on the whole row.
        containerView?.findViewById<TextView>(R.id.filter_list_text)?.setOnClickListener {
            onItemClick(item)
        }
    }
}
