/*
 * Builds one nested-row holder per Category from the holder_nested layout, with a single view
 * type.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.IAsset
import com.normevik.domain.home.categories.Category
import com.normevik.holders.CategoryViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class CategoryAdapter(
    private val onItemClick: (IAsset, Category) -> Unit,
    private val toUpperCase: Boolean = false
) : BaseRecyclerAdapter<Category, CategoryViewHolder>() {

    /**
     * The click callback receives both the tapped asset and its category, and the uppercase flag
     * is passed unchanged to every holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_nested, parent, false)
        return CategoryViewHolder(onItemClick, view, toUpperCase)
    }
}
