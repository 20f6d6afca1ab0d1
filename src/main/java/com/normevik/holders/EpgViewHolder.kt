/*
 * Fills one channel's horizontal programme row for a chosen day, and acts as its own lifecycle
 * owner so it can observe the injected view model. bind creates a new coroutine scope, adapter and
 * lifecycle registry, and shows a single all-day placeholder. onAttach asks the view model for
 * that day's events and resumes the lifecycle so results reach the adapter. onDetach cancels the
 * scope and destroys the lifecycle. Calls must run bind, then onAttach, then onDetach, because the
 * later two read lateinit fields that bind sets.
 */
package com.normevik.holders

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.App
import com.normevik.R
import com.normevik.adapters.EventEpgAdapter
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.Program
import com.normevik.platform.BaseViewHolder
import com.normevik.utils.DateUtils
import com.normevik.viewmodels.EpgChannelViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import org.koin.core.KoinComponent
import org.koin.core.inject

class EpgViewHolder(
        val view: View,
        private var dayDifference: Int,
        val onItemClick: (AssetLive) -> Unit,
        private val listener: RecyclerView.OnScrollListener,
        private val touchListener: RecyclerView.SimpleOnItemTouchListener,
        private val onRowAppearing: (RecyclerView) -> Unit
) : BaseViewHolder<AssetLive>(view), KoinComponent, LifecycleOwner {

    /**
     * Made anew in each bind and handed to the view model, then cancelled in onDetach, so work
     * started for one binding stops when the row detaches.
     */
    private lateinit var mainScope: CoroutineScope
    private val viewModel: EpgChannelViewModel by inject()
    private lateinit var adapters: EventEpgAdapter
    private var assetLive: AssetLive? = null
    /**
     * Not reset in bind, so onRowAppearing fires only for the first program list this holder ever
     * receives.
     */
    private var hasScrolled: Boolean = false

    private lateinit  var lifecycleRegistry: LifecycleRegistry

    override fun bind(item: AssetLive) {
        mainScope = MainScope()
        viewModel.setScope(mainScope)
        assetLive = item
        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        adapters = EventEpgAdapter{
            onItemClick(item)
        }
        view.findViewById<RecyclerView>(R.id.epgChannelPrograms)?.apply {
            removeOnScrollListener(listener)
            this.layoutManager = layoutManager
            this.adapter = adapters
            addOnItemTouchListener(touchListener)
        }
        // Placeholder entry spanning the whole day until the events are loaded
        val noInfo = App.get()?.applicationContext?.resources?.getString(R.string.no_info) ?: ""
        // The placeholder runs from the reset start of the day to that day's last moment. The day
        // is today shifted by dayDifference, so 1 means tomorrow. If there is no app context, the
        // title is empty.
        adapters.setItems(mutableListOf(Program("", noInfo, "",DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis, DateUtils.setLastDateOfDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis,"", "")))
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        subscribe()
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * Only later onAttach requests use the new day; the placeholder keeps the day that was set at
     * bind.
     */
    fun setDay(newDay: Int) {
        dayDifference = newDay
    }

    fun onAttach() {
        if(assetLive !=null) {
            adapters.items.clear()
            viewModel.getEvents(DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis,DateUtils.setLastDateOfDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis,assetLive!!.id, dayDifference)
        }
        // LiveData delivers to an observer only while its owner is at least STARTED, so program
        // lists reach the adapter from this point on.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    fun onDetach() {
            mainScope.cancel()
            view.findViewById<RecyclerView>(R.id.epgChannelPrograms)?.removeOnScrollListener(listener)
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    fun subscribe() {
        viewModel.getChannels()?.observe(this, Observer { programs ->
            programs.map { program ->
                program.urlChannel = assetLive?.url ?: ""
                program.channelId = assetLive?.id ?: ""
            }
            adapters.setItems(programs)
            if(!hasScrolled){
                val epgChannelProgram = view.findViewById<RecyclerView>(R.id.epgChannelPrograms)
                onRowAppearing(epgChannelProgram)
            }
            hasScrolled = true
        })
    }
}
