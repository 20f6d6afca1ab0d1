/*
 * Binds one guide filter button. Every item gets a click listener that hands it to onClick, but
 * only items of type FILTER get their title and their selected or unselected styling.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.channel.EpgFilter
import com.normevik.platform.BaseViewHolder

class EpgFilterHolder(private val onClick: (EpgFilter) -> Unit, private val view: View) : BaseViewHolder<EpgFilter>(view) {

    override fun bind(item: EpgFilter) {
        view.setOnClickListener {
            onClick(item)
        }
        // Items of any other type leave the text and background unchanged.
        when (item.type) {
            "FILTER" -> {
                view.findViewById<TextView>(R.id.epg_filter_Text)
                        .apply {
                            text = item.title
                        }
                // Selected filters use the accent text color and the active background; the others
                // use the inactive color and the plain background.
                if (item.selected) {
                    view.findViewById<TextView>(R.id.epg_filter_Text).apply {
                        setTextColor(view.resources.getColor(R.color.colorAccent))
                    }
                    view.background = view.resources.getDrawable(R.drawable.epg_button_background_active)
                } else {
                    view.findViewById<TextView>(R.id.epg_filter_Text).apply {
                        setTextColor(view.resources.getColor(R.color.inactiveFilterText))
                    }
                    view.background = view.resources.getDrawable(R.drawable.epg_button_background)
                }
            }
        }
    }

}
