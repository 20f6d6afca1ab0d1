/*
 * Shows a product's name and its type in upper case, and passes the product to the callback when
 * the row is tapped.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView

import com.normevik.R
import com.normevik.domain.login.Product
import com.normevik.platform.BaseViewHolder

class ProductViewHolder(
        private val onItemClick: (Product) -> Unit,
        containerView: View
) : BaseViewHolder<Product>(containerView) {

    override fun bind(item: Product) {
        containerView.findViewById<TextView>(R.id.product_title).text = item.name
        // Upper-casing follows the device's default locale.
        containerView.findViewById<TextView>(R.id.product_type).text = item.type.toUpperCase()
        containerView.setOnClickListener {
            onItemClick(item)
        }
    }
}
