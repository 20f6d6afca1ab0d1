/*
 * Shows one SimpleAction as an icon resource and title, and calls onClick with that action on a
 * tap. Each bind replaces the listener, so a reused view reports its latest item.
 */
package com.normevik.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.SimpleAction
import com.normevik.platform.BaseViewHolder

class SimpleActionHolder(
    containerView: View,
    val onClick: (SimpleAction) -> Unit
) : BaseViewHolder<SimpleAction>(containerView) {


    override fun bind(item: SimpleAction) {
        containerView.findViewById<ImageView>(R.id.action_icon).setImageResource(item.icon)
        containerView.findViewById<TextView>(R.id.action_text).text = item.title
        containerView.setOnClickListener { onClick(item) }
    }

}
