package com.normevik.platform

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose holders bind one item each; setting the items shows them.
 */
abstract class BaseRecyclerAdapter<T, VH : BaseViewHolder<in T>> : RecyclerView.Adapter<VH>() {

    // Named apart from setItems(List) on the JVM.
    @set:JvmName("assignItems")
    var items: MutableList<T> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    open fun setItems(items: List<T>) {
        // A copy, since callers may hand back the list this adapter holds.
        this.items = items.toMutableList()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }
}
