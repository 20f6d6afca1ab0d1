/*
 * A PagedListAdapter base whose subclasses only build holders from a ready inflater. Binding skips
 * positions whose item is still null, and attach and detach are passed on to holders that are
 * AssetViewHolder.
 */
package com.normevik.pagination

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.normevik.holders.AssetViewHolder
import com.normevik.platform.BaseViewHolder

/**
 * An adapter over a paged list: pages load as the list scrolls to them.
 */
abstract class PaginationAdapter<T, VH : BaseViewHolder<T>>(diff: DiffUtil.ItemCallback<T>) :
    PagedListAdapter<T, VH>(diff) {

    abstract fun onCreateBaseViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        onCreateBaseViewHolder(LayoutInflater.from(parent.context), parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        // getItem gives null for a placeholder not yet loaded, so that row is left unbound until
        // its page arrives.
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        (holder as? AssetViewHolder)?.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        (holder as? AssetViewHolder)?.onDetach()
    }
}
