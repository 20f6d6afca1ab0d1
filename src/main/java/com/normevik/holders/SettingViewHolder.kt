/*
 * Binds one settings entry to a row: its title, an optional value and a click that passes the
 * entry back.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.platform.BaseViewHolder
import com.normevik.platform.visible

class SettingViewHolder(private val onItemClick: (Section) -> Unit, containerView: View) :
    BaseViewHolder<Section>(containerView) {

    override fun bind(item: Section) {
        containerView.findViewById<TextView>(R.id.setting_title).text = item.name
        containerView.findViewById<TextView>(R.id.setting_value).apply {
            text = item.values
            // An empty value hides the value line, as the account page's blanked values rely on.
            visible(item.values.isNotEmpty())
        }
        // The listener is set again on each bind, so a recycled row reports the entry it now
        // shows.
        containerView.setOnClickListener { onItemClick(item) }
    }
}
