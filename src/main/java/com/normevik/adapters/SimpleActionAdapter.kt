/*
 * Creates holders for a list of simple actions, each inflated from the simple action row and given
 * the shared callback that receives the tapped SimpleAction.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.SimpleAction
import com.normevik.holders.SimpleActionHolder
import com.normevik.platform.BaseRecyclerAdapter

class SimpleActionAdapter(private val onClick: (SimpleAction) -> Unit)
    : BaseRecyclerAdapter<SimpleAction, SimpleActionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleActionHolder {
        // The parent only supplies the context and layout params here.
        return SimpleActionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_simple_action, parent, false),
            onClick
        )
    }
}
