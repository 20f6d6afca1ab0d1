/*
 * Base for RecyclerView holders that fill their view from one item.
 */
package com.normevik.platform

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(val containerView: View) : RecyclerView.ViewHolder(containerView) {
    abstract fun bind(item: T)
}
