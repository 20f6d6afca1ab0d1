/*
 * Creates the view holders for a product list, inflating one product row layout per holder and
 * handing every holder the same click callback.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.login.Product
import com.normevik.holders.ProductViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class ProductAdapter(
    private val onItemClick: (Product) -> Unit
) : BaseRecyclerAdapter<Product, ProductViewHolder>() {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // Passing false leaves attaching the row to the RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_product, parent, false)
        return ProductViewHolder(onItemClick, view)
    }
}
