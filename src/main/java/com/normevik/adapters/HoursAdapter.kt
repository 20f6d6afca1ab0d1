package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R

/**
 * The guide's hour ruler: each hour is hour_width wide, the width of an hour of the event rows.
 */
class HoursAdapter : RecyclerView.Adapter<HoursAdapter.HourHolder>() {

    private var items: List<String> = listOf()

    fun setItems(items: MutableList<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HourHolder(LayoutInflater.from(parent.context).inflate(R.layout.holder_hour, parent, false) as TextView)

    override fun onBindViewHolder(holder: HourHolder, position: Int) {
        holder.text.text = items[position]
    }

    override fun getItemCount(): Int = items.size

    class HourHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
