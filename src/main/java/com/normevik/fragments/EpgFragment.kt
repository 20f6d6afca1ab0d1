/*
 * Runs a programme guide: a vertical channel column, one horizontal event row per channel inside
 * eventsLayout, an hour strip, a day strip and filter chips, all fed by EpgViewModel LiveData
 * observed in subscribe. The grid scrolls as one. The first view to start a drag becomes
 * masterRecyclerView, and the others lose masterOnScrollListener so forwarded scrollBy calls do
 * not echo back. mCurX keeps the shared horizontal offset that new rows and the now bar follow.
 * Tapping a programme not airing now fills the mini info window, whose actions call the view model
 * or navigator. The adapters are lateinit, so configureRecyclers must run before anything uses
 * them.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.ChannelEpgAdapter
import com.normevik.adapters.DaysAdapter
import com.normevik.adapters.EpgChannelProgramAdapter
import com.normevik.adapters.EpgFilterAdapter
import com.normevik.adapters.EventEpgAdapter
import com.normevik.adapters.HoursAdapter
import com.normevik.adapters.SimpleActionAdapter
import com.normevik.databinding.FragmentEpgBinding
import com.normevik.domain.SimpleAction
import com.normevik.domain.SimpleActionTypes
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.Program
import com.normevik.domain.channel.RecordingType
import com.normevik.holders.EpgEventViewHolder
import com.normevik.layoutManager.CenterLayoutManager
import com.normevik.platform.PreferenceService
import com.normevik.utils.DateUtils
import com.normevik.viewmodels.EpgViewModel
import com.normevik.viewmodels.ViewState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class EpgFragment : FragmentBase<FragmentEpgBinding>() {

    override fun getResourceLayout(): Int = R.layout.fragment_epg
    internal val viewModel: EpgViewModel by viewModel()
    private val preferenceService: PreferenceService by inject()

    private lateinit var filterManager: RecyclerView.LayoutManager
    private lateinit var filterAdapter: EpgFilterAdapter
    private lateinit var channelsManager: LinearLayoutManager
    private lateinit var channelsAdapter: ChannelEpgAdapter
    private lateinit var channelProgramsViewManager: LinearLayoutManager
    private lateinit var channelProgramsAdapter: EpgChannelProgramAdapter
    private lateinit var hourViewManager: LinearLayoutManager
    private lateinit var hoursAdapter: HoursAdapter
    private lateinit var dayViewManager: LinearLayoutManager
    private lateinit var daysAdapter: DaysAdapter
    /**
     * Day-strip position of today: changeDay subtracts it, so position 7 gives currentDay 0 and
     * position 5 gives -2, and the days observer puts the today label at this index.
     */
    private val today = 7
    /**
     * Seconds per hour; initTopBar divides the seconds elapsed today by it to get hours on the
     * hour_width scale.
     */
    private val hourTimeS = 3600.0f
    /**
     * Pixels between the left edge of the grid and the now bar after scrollHoursToNow.
     */
    private val barOffset = 250
    /**
     * Horizontal pixel position of the current time within today's grid, set by initTopBar.
     */
    var barPosition: Float = 0.0f
    /**
     * The view whose drag drives the others; null when no drag is running, so touchInterceptor
     * intercepts nothing and every onScrolled call is forwarded.
     */
    var masterRecyclerView: RecyclerView? = null
    /**
     * Last state seen by masterOnScrollListener; touchInterceptor uses it to tell a tap from a
     * drag release, and nowClick uses it to ignore taps while settling.
     */
    var scrollerState = 0
    private lateinit var actionManager: RecyclerView.LayoutManager
    private var actionsAdapter = SimpleActionAdapter {}
    /**
     * Channel of the last tapped programme, rewritten in place by setMiniInfoWindow and read by
     * the start over and catch-up actions.
     */
    internal var selectedAsset: AssetLive = AssetLive()
    /**
     * Channel being opened live; GUEST assets play at once, and others wait for the stateLiveInfo
     * answer.
     */
    internal var currentLiveAsset: AssetLive = AssetLive()
    var currentChannelPosition: Int = 0
    private lateinit var program: Program
    /**
     * Offset in days from today of the shown day: 0 is today and negative is earlier; the now bar
     * shows only at 0.
     */
    var currentDay: Int = 0
    /**
     * Sum of the dx values forwarded by onScrolled, that is how far right the grid is scrolled in
     * pixels; vertical scrolls add 0.
     */
    var mCurX: Int = 0

    override fun bindViewModel() {
        binding.vm = this.viewModel
        binding.lifecycleOwner = this
    }

    companion object {
        fun newInstance() =
            EpgFragment()
    }

    var touchInterceptor: RecyclerView.SimpleOnItemTouchListener = object: RecyclerView.SimpleOnItemTouchListener(){
        // Event rows get clicks here rather than through their own listeners, and a touch that
        // ends a drag is not treated as a click. A programme not airing now opens its window.
        override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
            if(view.adapter is EventEpgAdapter && e.action == MotionEvent.ACTION_UP &&
                scrollerState == RecyclerView.SCROLL_STATE_IDLE){
                val child = view.findChildViewUnder(e.x, e.y)
                if(child != null) {
                    (view.findContainingViewHolder(child) as EpgEventViewHolder).onClick()
                    // The tapped event stays in program, which the stateLiveInfo observer reads
                    // later.
                    program = (view.findContainingViewHolder(child) as EpgEventViewHolder).onClickProgram()
                    if (!program.isCurrent) setMiniInfoWindow(program)
                }
            }
            // While a scroll is running, every view except the master intercepts its own touches,
            // so it and its rows ignore them and one view stays in charge; with no master nothing
            // is intercepted.
            return if (masterRecyclerView == null) {
                false
            } else masterRecyclerView != view && scrollerState != RecyclerView.SCROLL_STATE_IDLE
        }

    }

    /**
     * Shared by every grid view: each drag hands control to one master, control returns at idle,
     * and onScrolled copies the master's movement to the rest.
     */
    val masterOnScrollListener: RecyclerView.OnScrollListener = object :  RecyclerView.OnScrollListener(){
        override fun onScrollStateChanged(nested: RecyclerView, state: Int) {
            super.onScrollStateChanged(nested, state)
            when (state) {
                // At idle the master is released and every other view, bound rows included, gets
                // the listener back; clearing first keeps a view from holding it twice.
                RecyclerView.SCROLL_STATE_IDLE -> {
                    scrollerState = RecyclerView.SCROLL_STATE_IDLE
                    if (masterRecyclerView != null) {
                        masterRecyclerView = null
                        // Positions without a bound holder, itemCount itself included, yield null
                        // and are skipped.
                        for (count in 0..channelProgramsAdapter.itemCount) {
                            val holder: RecyclerView? = requireView().findViewById<RecyclerView>(R.id.eventsLayout).findViewHolderForAdapterPosition(count)?.itemView as RecyclerView?

                            if (holder != nested && holder != null) {
                                holder.clearOnScrollListeners()
                                holder.addOnScrollListener(this)
                            }
                        }

                        // The view that just stopped never lost the listener, so it is skipped
                        // here.
                        if (nested != requireView().findViewById<RecyclerView>(R.id.channelsView)) {
                            requireView().findViewById<RecyclerView>(R.id.channelsView).clearOnScrollListeners()
                            requireView().findViewById<RecyclerView>(R.id.channelsView).addOnScrollListener(this)
                        }
                        if (nested != requireView().findViewById<RecyclerView>(R.id.hoursView)) {
                            requireView().findViewById<RecyclerView>(R.id.hoursView).clearOnScrollListeners()
                            requireView().findViewById<RecyclerView>(R.id.hoursView).addOnScrollListener(this)
                        }
                        if (nested != requireView().findViewById<RecyclerView>(R.id.eventsLayout)) {
                            requireView().findViewById<RecyclerView>(R.id.eventsLayout).clearOnScrollListeners()
                            requireView().findViewById<RecyclerView>(R.id.eventsLayout).addOnScrollListener(this)
                        }
                    }
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    scrollerState = RecyclerView.SCROLL_STATE_DRAGGING
                    // The now button appears for any drag except a vertical drag of the event list
                    // itself.
                    if(requireView().findViewById<RecyclerView>(R.id.eventsLayout).scrollState != scrollerState){
                        requireView().findViewById<LinearLayout>(R.id.nowButton).visibility = View.VISIBLE
                    }
                    // The first view dragged becomes master, and the others lose all scroll
                    // listeners so the scrollBy calls forwarded in onScrolled do not come back as
                    // their own onScrolled and loop.
                    if (masterRecyclerView == null) {
                        masterRecyclerView = nested
                        for (count in 0..channelProgramsAdapter.itemCount) {
                            val holder: RecyclerView? = requireView().findViewById<RecyclerView>(R.id.eventsLayout).findViewHolderForAdapterPosition(count)?.itemView as RecyclerView?
                            if (holder != nested && holder != null) { holder.clearOnScrollListeners() }
                        }

                        if (nested != requireView().findViewById<RecyclerView>(R.id.hoursView)) {
                            requireView().findViewById<RecyclerView>(R.id.hoursView).clearOnScrollListeners()
                        }
                        if (nested != requireView().findViewById<RecyclerView>(R.id.channelsView)) {
                            requireView().findViewById<RecyclerView>(R.id.channelsView).clearOnScrollListeners()
                        }
                        if (nested != requireView().findViewById<RecyclerView>(R.id.eventsLayout)) {
                            requireView().findViewById<RecyclerView>(R.id.eventsLayout).clearOnScrollListeners()
                        }
                    }
                }
               // A fling keeps the master until the scroll reaches idle.
               RecyclerView.SCROLL_STATE_SETTLING -> { scrollerState = RecyclerView.SCROLL_STATE_SETTLING }
            }
        }

        override fun onScrolled(nested: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(nested, dx, dy)
            // A view moved by the master only follows it.
            if (masterRecyclerView != null && nested != masterRecyclerView) return
            try {
                // Example: a row scrolled 40 px further right reports dx 40 and raises mCurX by
                // 40.
                mCurX += dx
                // The hour strip is horizontal, so only dx moves it; the vertical views ignore dx.
                if(nested != requireView().findViewById<RecyclerView>(R.id.hoursView))
                    requireView().findViewById<RecyclerView>(R.id.hoursView).scrollBy(dx, dy)
                // A channel-column drag moves the event list; any other source moves the channel
                // column and every bound row but itself.
                if(nested == requireView().findViewById<RecyclerView>(R.id.channelsView)){
                    requireView().findViewById<RecyclerView>(R.id.eventsLayout).scrollBy(dx, dy)
                }else{
                    requireView().findViewById<RecyclerView>(R.id.channelsView).scrollBy(dx, dy)
                    for(count in 0..channelProgramsAdapter.itemCount){
                        val holder: RecyclerView? = requireView().findViewById<RecyclerView>(R.id.eventsLayout).findViewHolderForAdapterPosition(count)?.itemView as RecyclerView?
                        if(holder != nested && holder != null){ holder.scrollBy(dx, dy) }
                    }
                }

                // x is the now bar's distance from the grid's left edge. With barPosition 1200,
                // scrollHoursToNow leaves mCurX at 950, so x is 250; scrolled past the bar, x
                // drops to 0 or below and the bar hides, as it does on any day but today.
                val x: Int = (barPosition - mCurX).toInt()
                if(x > 0 && currentDay == 0){
                    requireView().findViewById<FrameLayout>(R.id.verticalBar).visibility = View.VISIBLE
                }else{ requireView().findViewById<FrameLayout>(R.id.verticalBar).visibility = View.GONE }
                val params: ConstraintLayout.LayoutParams = requireView().findViewById<FrameLayout>(R.id.verticalBar).layoutParams as ConstraintLayout.LayoutParams
                params.marginStart = x
                requireView().findViewById<FrameLayout>(R.id.verticalBar)?.let { it.layoutParams = params}
            }
            catch (e: Exception){ Timber.e(e) }
        }
    }

    /**
     * Ignored during a fling; otherwise returns to today, shows the bar, hides the button and
     * realigns the grid to the current time.
     */
    private val nowClick = View.OnClickListener{
        if(scrollerState != RecyclerView.SCROLL_STATE_SETTLING) {
            changeDay(today)
            requireView().findViewById<FrameLayout>(R.id.verticalBar).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.nowButton).visibility = View.INVISIBLE
            focusNowButton()
            scrollHoursToNow()

            addListeners()
        }
    }

    /**
     * Rewinds the hour strip to offset zero first, then advances it so the now bar lands barOffset
     * pixels in; the hour strip's listener carries the move to the rows, as the master of the move.
     */
    private fun scrollHoursToNow() {
        // The previous master is saved and restored, so this programmatic move does not leave a
        // master set, which would make touchInterceptor and onScrolled treat the grid as mid-drag.
        val master = masterRecyclerView
        masterRecyclerView = requireView().findViewById(R.id.hoursView)
        requireView().findViewById<RecyclerView>(R.id.hoursView).scrollBy(-mCurX, 0)
        requireView().findViewById<RecyclerView>(R.id.hoursView).scrollBy(barPosition.toInt() - barOffset, 0)
        masterRecyclerView = master
    }

    /**
     * Ignores a tap on the day already shown, whose position is currentDay + today; the now button
     * shows for every day but today.
     */
    private val swapDay = View.OnClickListener { v ->
        if (requireView().findViewById<RecyclerView>(R.id.daysView)
                ?.getChildLayoutPosition(v) != currentDay + today
        ) {
            focusNowButton()
            changeDay(requireView().findViewById<RecyclerView>(R.id.daysView).getChildLayoutPosition(v))

            if (requireView().findViewById<RecyclerView>(R.id.daysView)
                    ?.getChildLayoutPosition(v) == today
            ) {
                requireView().findViewById<LinearLayout>(R.id.nowButton).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.nowButton).visibility = View.VISIBLE
            }
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?){
        super.onViewCreated(v, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.nowButton).setOnClickListener(nowClick)
        // initTopBar runs before configureRecyclers, so barPosition is set before any scroll or
        // scrollHoursToNow reads it.
        initTopBar()
        configureRecyclers()
        focusNowButton()

        requireView().findViewById<LinearLayout>(R.id.nowButton).setOnClickListener(nowClick)
        requireView().findViewById<LinearLayout>(R.id.nowButton).visibility = View.INVISIBLE

        // Releasing a touch anywhere on the mini info window closes it.
        requireView().findViewById<ConstraintLayout>(R.id.mini_info_window).setOnTouchListener(MiniInfoWindowTouchListener(this))
        setCheckedNavigation(R.id.epg)

        if(!displayTopBarImage()) requireView().findViewById<View>(R.id.image_topbar).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unCheckTopBar(R.id.epg)
    }

    /**
     * Attaches the master listener to each event row that has a bound holder at this moment.
     */
    private fun addListeners(){
        var count = 0
        while(count <= channelProgramsAdapter.itemCount){
            (requireView().findViewById<RecyclerView>(R.id.eventsLayout)
                .findViewHolderForAdapterPosition(count)?.itemView as RecyclerView?)?.let {
                it.addOnScrollListener(masterOnScrollListener)
            }
            count++
        }
    }

    private fun configureRecyclers() {
        channelsManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        channelsAdapter = ChannelEpgAdapter {}

        requireView().findViewById<RecyclerView>(R.id.channelsView)?.let {
            it.addOnScrollListener(masterOnScrollListener)
            it.layoutManager = channelsManager
            it.adapter = channelsAdapter
            it.addOnItemTouchListener(touchInterceptor)
        }

        channelProgramsViewManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The asset callback plays GUEST channels directly and otherwise asks for live info, which
        // stateLiveInfo answers.
        channelProgramsAdapter = EpgChannelProgramAdapter(currentDay, { asset: AssetLive ->
            currentLiveAsset = asset
            when (currentLiveAsset.assetStatus) {
                AssetStatus.GUEST -> navigator.goToVideo(currentLiveAsset)
                else -> viewModel.getLiveInfo(currentLiveAsset)
            }
        }, masterOnScrollListener, touchInterceptor,{
            it.clearOnScrollListeners()
            it.scrollBy(mCurX, 0)
            if(scrollerState == RecyclerView.SCROLL_STATE_IDLE)
                it.addOnScrollListener(masterOnScrollListener)
        })

        requireView().findViewById<RecyclerView>(R.id.eventsLayout)?.let {
            it.addOnScrollListener(masterOnScrollListener)
            it.layoutManager = channelProgramsViewManager
            it.adapter = channelProgramsAdapter
            it.addOnItemTouchListener(touchInterceptor)
        }


        hourViewManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        hoursAdapter = HoursAdapter()

        requireView().findViewById<RecyclerView>(R.id.hoursView)?.let {
            it.layoutManager = hourViewManager
            it.adapter = hoursAdapter
            it.addOnScrollListener(masterOnScrollListener)
            it.addOnItemTouchListener(touchInterceptor)
        }

        dayViewManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        daysAdapter = DaysAdapter(swapDay)

        requireView().findViewById<RecyclerView>(R.id.daysView)?.let {
            it.layoutManager = dayViewManager
            it.adapter = daysAdapter
            it.smoothScrollToPosition(daysAdapter.getFocusPosition())
        }

        filterManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A chip tap sets the active filter; the activeFilter observer then narrows the channels.
        filterAdapter = EpgFilterAdapter {
            viewModel.setActiveFilter(it)
        }

        requireView().findViewById<RecyclerView>(R.id.epg_filters)?.let {
            it.layoutManager = filterManager
            it.adapter = filterAdapter
        }
    }

    /**
     * Example: at 09:30, 34200 s have passed since the day start given by DateUtils.restartDay, so
     * barRelPos is 9.5 and the bar sits 9.5 hour_width from the grid start.
     */
    private fun initTopBar(){
        val currentDate = DateUtils.getCalendarFromCurrent(0)
        val restartCurrentDate =
            DateUtils.restartDay(DateUtils.getCalendarFromCurrent(0))
        val time: Float =  (currentDate.timeInMillis - restartCurrentDate.timeInMillis).toFloat() / 1000.0f
        val barRelPos = time / hourTimeS
        barPosition = (resources.getDimension(R.dimen.hour_width) * barRelPos)
    }

    /**
     * day is a day-strip position. Rows are rebuilt for the new offset from the channel column's
     * current items, so an active filter carries over, and then the new rows get the listener.
     */
    private fun changeDay(day: Int){
        currentDay = day - today
        channelProgramsAdapter.setDay(currentDay)

        if(currentDay == 0){
            requireView().findViewById<FrameLayout>(R.id.verticalBar).alpha = 1.0f
            requireView().findViewById<FrameLayout>(R.id.verticalBar).visibility = View.VISIBLE
        }else{
            requireView().findViewById<FrameLayout>(R.id.verticalBar).alpha = 0.0f
        }

        daysAdapter.setFocusPosition(day, requireView().findViewById<RecyclerView>(R.id.daysView))
        requireView().findViewById<RecyclerView>(R.id.daysView).smoothScrollToPosition(daysAdapter.getFocusPosition())
        daysAdapter.notifyDataSetChanged()
        currentChannelPosition = 0

        channelProgramsAdapter.setItems(channelsAdapter.items.toMutableList())

        addListeners()
    }

    private fun focusNowButton(){
        requireView().findViewById<LinearLayout>(R.id.nowButton).alpha = 1.0f
    }

    /**
     * Fills the mini info window for a tapped programme: posts it to the view model, loads its
     * details, points selectedAsset at its channel and builds the actions. A current programme
     * offers start over, and an earlier one offers catch-up if allowed. With a stored token,
     * recording is added while the programme has not ended, and My TV is added in every case.
     */
    private fun setMiniInfoWindow(program: Program) {

        viewModel.selectedProgram.postValue(program)
        viewModel.loadProgram(program.id)

        requireView().findViewById<ConstraintLayout>(R.id.mini_info_window).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.epg_mini_info_title).text = program.title
        requireView().findViewById<TextView>(R.id.epg_mini_info_description).text = program.shortDescription
        selectedAsset.title = program.title
        selectedAsset.url = program.urlChannel
        selectedAsset.id = program.channelId

        actionManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        actionsAdapter = SimpleActionAdapter {
            when (it.id) {
                SimpleActionTypes.CatchUp -> { viewModel.getCatchup(program, selectedAsset) }
                // The start time is the programme start in milliseconds, right-padded with zeros
                // to 17 characters, but no earlier than the channel's start-over window allows.
                // Example: a 30 min window gives maxDiff 1,800,000 ms, so a programme that began
                // 45 min ago starts 30 min before now.
                SimpleActionTypes.StartOver -> {
                    val startOverUrl = selectedAsset.startOverUrl
                    val maxDiff = selectedAsset.startOverWindow * DateUtils.ONE_MINUTE_IN_MILLIS
                    val start: Long = viewModel.selectedProgram.value?.start ?: 1
                    val currentTime: Long = DateUtils.getCurrentDateInMillis()
                    var startTime = start.toString().padEnd(17, '0')
                    if ((currentTime - start) >= maxDiff ){ startTime = (currentTime - maxDiff).toString().padEnd(17, '0') }
                    selectedAsset.url = startOverUrl.replace("<startTime>", startTime)
                    selectedAsset.typeAsset = "LIVE_START_OVER"
                    navigator.goToVideo(selectedAsset, true)
                }
                SimpleActionTypes.MyTv -> { navigator.goToMyTv() }
                SimpleActionTypes.Recording -> { viewModel.programRecording(program.id) }
                else -> {}
            }
        }

        requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions)?.let {
            it.layoutManager = actionManager
            it.adapter = actionsAdapter
        }

        val actions = arrayListOf<SimpleAction>()
        if (program.isCurrent){
            actions.add(
                SimpleAction(SimpleActionTypes.StartOver, requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(R.string.catchup), R.drawable.reload_icon)
            )
        } else {
            if (program.canShowCatchUp) {
                actions.add(
                    SimpleAction(SimpleActionTypes.CatchUp, requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(R.string.catchup), R.drawable.reload_icon)
                )
            }
        }

        if (preferenceService.getPreference(PreferenceService.TOKEN) != null){
            if (program.end > System.currentTimeMillis()) {
                actions.add(
                    SimpleAction(SimpleActionTypes.Recording, requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(
                        R.string.program_recording), R.drawable.ic_record)
                )
            }
            actions.add(
                SimpleAction(SimpleActionTypes.MyTv, requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(R.string.mytv), R.drawable.ic_heart)
            )
        }

        actionsAdapter.setItems(actions)

        // Maps parental level codes to icons; "0" and any unlisted code get the tp icon.
        when (program.prLevel) {
            "0" -> {
                requireView().findViewById<ImageView>(R.id.epg_mini_info_prLevel).setImageResource(
                    R.drawable.ic_parental_level_tp
                )
            }
            "4" -> requireView().findViewById<ImageView>(R.id.epg_mini_info_prLevel).setImageResource(
                R.drawable.ic_parental_level_7
            )
            "10" -> requireView().findViewById<ImageView>(R.id.epg_mini_info_prLevel).setImageResource(
                R.drawable.ic_parental_level_12
            )
            "12" -> requireView().findViewById<ImageView>(R.id.epg_mini_info_prLevel).setImageResource(
                R.drawable.ic_parental_level_18
            )
            "13" -> requireView().findViewById<ImageView>(R.id.epg_mini_info_prLevel).setImageResource(
                R.drawable.ic_parental_level_16
            )
            "15" -> requireView().findViewById<ImageView>(R.id.epg_mini_info_prLevel).setImageResource(
                R.drawable.ic_parental_level_x
            )
            else -> requireView().findViewById<ImageView>(R.id.epg_mini_info_prLevel).setImageResource(
                R.drawable.ic_parental_level_tp
            )
        }
    }

    /**
     * GUEST assets play at once; others ask for live info first, which stateLiveInfo plays or
     * refuses.
     */
    private fun chooseNavigation(asset: IAsset){
        if (asset.status == AssetStatus.GUEST) {
            navigator.goToVideo(asset)
        } else {
            viewModel.getLiveInfo(asset)
        }
    }

    override fun subscribe() {
        // When the selected asset is a recording, the first action whose id contains "recording",
        // ignoring case, is replaced at the same index by one matching the recording status; with
        // no such action nothing changes. For other statuses, a record action goes back only with
        // a stored token, so without one the action is removed.
        binding.vm?.selected?.observe(viewLifecycleOwner, Observer { asset ->

            var actions = actionsAdapter.items

            if(asset is AssetRecording){
                var idx = actions.indexOfFirst { it.id.value.toLowerCase().contains("recording") }
                if(idx >= 0){
                    actions.removeAt(idx)

                    when(asset.recordingStatus) {

                        RecordingType.RECORDED -> {

                            actions.add(idx,
                                SimpleAction(
                                    SimpleActionTypes.DeleteRecording,
                                    requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(
                                        R.string.recorded
                                    ), R.drawable.ic_recorded
                                )
                            )
                            actionsAdapter.setItems(actions)
                        }

                        RecordingType.RECORDING -> {

                            actions.add(idx,
                                SimpleAction(
                                    SimpleActionTypes.DeleteRecording,
                                    requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(
                                        R.string.recording
                                    ), R.drawable.ic_recording
                                )
                            )
                            actionsAdapter.setItems(actions)
                        }

                        RecordingType.NEW -> {

                            actions.add(idx,
                                SimpleAction(
                                    SimpleActionTypes.DeleteRecording,
                                    requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(
                                        R.string.record_new
                                    ), R.drawable.ic_record_new
                                )
                            )
                            actionsAdapter.setItems(actions)
                        }

                        else -> {


                            if (preferenceService.getPreference(PreferenceService.TOKEN) != null) {

                                actions.add(idx,
                                    SimpleAction(
                                        SimpleActionTypes.Recording,
                                        requireView().findViewById<RecyclerView>(R.id.epg_mini_info_actions).resources.getString(
                                            R.string.program_recording
                                        ), R.drawable.ic_record
                                    )
                                )
                            }
                            actionsAdapter.setItems(actions)
                        }
                    }
                }
            }
        })
        // Each time the state turns IDLE, days, hours, channels and filters are reloaded; any
        // state but LOADING hides the loader.
        binding.vm?.state?.observe(viewLifecycleOwner, Observer {
            if (it == ViewState.IDLE) {
                viewModel.loadDays()
                viewModel.loadHours()
                viewModel.loadChannels()
                viewModel.getFilter()
            }
            if (it !is ViewState.LOADING) {
                hideLoading()
            }
        })

        // Both adapters get their own copies of the list, the new rows get the listener, and the
        // grid is realigned to the current time.
        binding.vm?.channels?.observe(viewLifecycleOwner, Observer {list ->
            focusNowButton()
            channelProgramsAdapter.setItems(list.toMutableList())
            channelsAdapter.setItems(list.toMutableList())
            addListeners()
            scrollHoursToNow()
            focusNowButton()
        })

        // The list needs more than today entries, since index today becomes the today label; the
        // strip then scrolls to the day before it.
        binding.vm?.days?.observe(viewLifecycleOwner, Observer {list ->
            val localList = list.toMutableList()
            localList[today] = resources.getString(R.string.today)
            daysAdapter.setItems(localList)
            requireView().findViewById<RecyclerView>(R.id.daysView).layoutManager?.scrollToPosition(today - 1)
        })

        binding.vm?.hours?.observe(viewLifecycleOwner, Observer {list ->
            hoursAdapter.setItems(list.toMutableList())
        })

        binding.vm?.stateLiveInfo?.observe(viewLifecycleOwner, Observer {
            // program holds the event last tapped in touchInterceptor; without one (a channel or
            // Watch TV), the channel plays live.
            if(!it.uri.isNullOrEmpty()) navigator.goToVideo(it, !::program.isInitialized || program.isCurrent)
            else showMessage(R.string.not_allowed_content)
        })

        binding.vm?.filters?.observe(viewLifecycleOwner, Observer {
            try {
                requireView().findViewById<RecyclerView>(R.id.epg_filters)?.let {rv ->
                    rv.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                // With no active filter yet, the first filter flagged selected becomes active;
                // first throws when a non-empty list has none flagged.
                if(binding.vm?.activeFilter?.value == null){
                    if(!it.isNullOrEmpty()){
                        viewModel.setActiveFilter(it.first { it.selected })
                    }
                }
                filterAdapter.setItems(it.toMutableList())
            }catch (e: Throwable){
                throw e
            }
        })

        // WATCH_TV opens a channel, while FILTER narrows both lists and marks only the active chip
        // as selected; other types do nothing.
        binding.vm?.activeFilter?.observe(viewLifecycleOwner, Observer {

            when(it.type) {
                "WATCH_TV" -> {
                    binding.vm?.channels?.value?.let {
                        // Opens the last watched channel if it is still in the list, else the
                        // first channel; an empty list opens none.
                        val id = preferenceService.getPreference(PreferenceService.LAST_CHANNEL_ID)
                        val channel: AssetLive? =
                            id?.let { id ->
                                it.find { asset -> asset.id == id }
                            } ?: it.firstOrNull()
                        channel?.let { chooseNavigation(it) }
                    }
                }
                "FILTER" -> {

                    // A channel stays when its id is among the filter's values, and empty values
                    // keep every channel.
                    binding.vm?.channels?.value?.let { channels ->
                        val filterChannel = channels.filter { channel ->
                            val value = it.values
                            (value.contains(channel.id) || value.isEmpty())
                        }.toMutableList()
                        channelProgramsAdapter.setItems(filterChannel.toMutableList())
                        channelsAdapter.setItems(filterChannel.toMutableList())
                    }

                    // The flags are set on the view model's filter objects; without a filter list,
                    // the adapter's current items are reused.
                    val mutable = binding.vm?.filters?.value?.onEach { filter ->
                        filter.selected = filter.id == it.id
                    }?.toMutableList() ?: filterAdapter.items
                    filterAdapter.setItems(mutable)
                }
            }
        })

    }

}
