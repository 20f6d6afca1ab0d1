/*
 * RecyclerView adapter for a strip of day labels with one focused position. The focused day is
 * drawn in the accent colour and the rest in inactiveFilterText. setFocusPosition moves the
 * highlight by recolouring only the two holders that are bound, and onBindViewHolder reapplies it
 * as rows scroll back in. The same click listener is set on every row.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R

/**
 * The guide's day strip; the focused day (today, the middle one, at first) is highlighted, and a
 * tap on a day goes to onClick.
 */
class DaysAdapter(private val onClick: View.OnClickListener) : RecyclerView.Adapter<DaysAdapter.DayHolder>() {

    private var items: List<String> = listOf()
    /**
     * The focus starts at index 7, the eighth item; a list with fewer items shows no highlight
     * until the focus is moved.
     */
    private var focusPosition = 7

    fun setItems(items: MutableList<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getFocusPosition(): Int = focusPosition

    /**
     * Holders that are off screen come back null and are skipped; they get the right colour in
     * onBindViewHolder when they are rebound.
     */
    fun setFocusPosition(position: Int, recyclerView: RecyclerView) {
        (recyclerView.findViewHolderForAdapterPosition(focusPosition) as? DayHolder)?.focus(false)
        focusPosition = position
        (recyclerView.findViewHolderForAdapterPosition(position) as? DayHolder)?.focus(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_day, parent, false)
        // One listener serves every row, and it receives the tapped view rather than a position.
        view.setOnClickListener(onClick)
        return DayHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        holder.text.text = items[position]
        // Recycled holders keep their old colour, so the focus is set on every bind, both on and
        // off.
        holder.focus(position == focusPosition)
    }

    override fun getItemCount(): Int = items.size

    class DayHolder(val text: TextView) : RecyclerView.ViewHolder(text) {
        fun focus(focused: Boolean) {
            text.setTextColor(text.resources.getColor(if (focused) R.color.colorAccent else R.color.inactiveFilterText))
        }
    }
}
