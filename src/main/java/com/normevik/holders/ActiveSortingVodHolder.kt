/*
 * Binds one active sorting chip: it shows the element's title and sends the element to onItemClick
 * when the close icon is tapped. Both views are looked up with safe calls, so a layout without
 * either view is skipped.
 */
package com.normevik.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.channel.AssetSortingElement
import com.normevik.platform.BaseViewHolder

class ActiveSortingVodHolder(
        private val onItemClick: (AssetSortingElement) -> Unit,
        containerView: View
) : BaseViewHolder<AssetSortingElement>(containerView) {

    override fun bind(item: AssetSortingElement) {
        containerView.findViewById<TextView>(R.id.chip_text)?.apply {
            this.text = item.title
        }

        containerView.findViewById<ImageView>(R.id.chip_close)?.apply {
            this.setOnClickListener { onItemClick(item) }
        }
    }
}
