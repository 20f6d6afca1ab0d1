/*
 * Runs a full-screen player screen for a video or live asset: the view model decides what to play,
 * and its observers feed each chosen asset into the injected IPlayer. Player callbacks all lead
 * back to updateUi, which fills in the seek bar, the time labels and the play/pause icon. Two
 * java.util.Timer instances run beside the UI. One hides the controls after a pause in touches,
 * and the other saves a bookmark while non-live content plays. A swipeable channel list lets the
 * user switch live channels, and a cast session or picture-in-picture can take over playback.
 */
package com.normevik.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.normevik.App
import com.normevik.R
import com.normevik.adapters.AssetAdapter
import com.normevik.chromecast.ChromecastUtils
import com.normevik.databinding.ActivityVideoBinding
import com.normevik.dialogs.GenericDialog
import com.normevik.domain.channel.IAsset
import com.normevik.platform.visible
import com.normevik.players.IPlayer
import com.normevik.utils.DateUtils
import com.normevik.utils.hideIntercom
import com.normevik.utils.showIntercom
import com.normevik.viewmodels.VideoActivityViewModel
import com.normevik.viewmodels.ViewState

import java.util.Timer
import java.util.TimerTask


import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * Supplies the layout through getResourceLayout, and fills the hooks
 * ActivityBase<ActivityVideoBinding> declares: initializeView builds the player and views,
 * bindViewModel attaches the binding, and subscribe wires the LiveData observers.
 */
class VideoActivity : ActivityBase<ActivityVideoBinding>() {
    var recordingItem: MenuItem? = null
    var startOverItem: MenuItem? = null
    /**
     * The isLive() value updateUi saw last time; updateUi compares it with the player's current
     * value to spot a switch between live and on-demand.
     */
    var live: Boolean = false


    var playerView: ViewGroup? = null
    private var currentAssetLive: IAsset? = null
    /**
     * Start and end of the current program, on the same clock as
     * DateUtils.getCurrentDateInMillis(); updateUi sets both from viewModel.program in live mode,
     * and both are 0 when no program is loaded.
     */
    private var minDuration: Long = 0
    private var maxDuration: Long = 0
    internal val viewModel by viewModel<VideoActivityViewModel>()
    private val iPlayer: IPlayer by inject()
    /**
     * Latest token from the intent, the asset or a view-model emission; it is passed to every
     * iPlayer.load and to the cast hand-off, which sends "" when it is null.
     */
    private var DRMToken: String? = null
    /**
     * The pending auto-hide task, if any; startUiHiderTask and stopUiHiderTask keep at most one
     * scheduled.
     */
    private var uiHideTask: TimerTask? = null
    /**
     * Time of the last touch, channel swipe or list scroll; the hide task compares it with
     * UI_HIDE_TIME.
     */
    private var lastUiInteraction: Long = System.currentTimeMillis()
    private var uiHideTimer: Timer = Timer()
    private var typeCurrentAsset: String? = null
    private var idCurrentAsset: String? = null
    /**
     * Set when the screen goes into picture-in-picture; finish then opens the main screen before
     * closing.
     */
    private var stackLost: Boolean = false
    /**
     * Stops updateUi from asking for the next program again while one request is pending; the
     * program observer clears it once a program with a title arrives.
     */
    private var recoveringProgram: Boolean = false
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewAdapter: AssetAdapter

    private lateinit var smoothScroller: RecyclerView.SmoothScroller
    private var scrollRunnable: Runnable? = null

    /**
     * Written from both the main thread and the hide timer's thread.
     */
    var isUIDisplayed = true

    // The views of activity_video that the screen drives.
    private val exo_overlay: View get() = findViewById(R.id.exo_overlay)
    private val tvTitlePlayer: TextView get() = findViewById(R.id.tvTitlePlayer)
    private val backButton: View get() = findViewById(R.id.backButton)
    private val controlContainerParent: RelativeLayout get() = findViewById(R.id.controlContainerParent)
    private val seekbar: SeekBar get() = findViewById(R.id.seekbar)
    private val exo_rewind: View get() = findViewById(R.id.exo_rewind)
    private val exo_fforward: View get() = findViewById(R.id.exo_fforward)
    private val position: TextView get() = findViewById(R.id.position)
    private val duration: TextView get() = findViewById(R.id.duration)
    private val playback_button: ImageView get() = findViewById(R.id.playback_button)
    private val loading: LottieAnimationView get() = findViewById(R.id.loading)
    /**
     * controls, recyclerview and video are looked up as nullable, so setControlsVisible works even
     * if the layout lacks them.
     */
    private val controls: View? get() = findViewById(R.id.controls)
    private val recyclerview: RecyclerView? get() = findViewById(R.id.recyclerview)
    private val video: View? get() = findViewById(R.id.video)
    private val dismiss_content: View get() = findViewById(R.id.dismiss_content)
    private val fadingEdgeLayout: FadingEdgeLayout get() = findViewById(R.id.fadingEdgeLayout)
    /**
     * Must be set before the cast listener or any observer reads it; subscribe sets it on IDLE,
     * and onNewIntent or assetLiveSelected replace it.
     */
    private lateinit var currentAsset: IAsset


    /**
     * After picture-in-picture the task may have no screen below this one, so the main screen is
     * opened first in that case.
     */
    override fun finish() {
        if (stackLost) {
            navigator.gotToMain()
        }
        super.finish()
    }

    /**
     * Leaving picture-in-picture calls setControlsVisible(true), which also restarts the auto-hide
     * countdown, and hideSystemUI restores immersive mode.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            exo_overlay.visibility = View.INVISIBLE
            // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
            setControlsVisible(false)
            tvTitlePlayer.visibility = View.INVISIBLE
            backButton.visibility = View.INVISIBLE// "exit" button
        } else {
            exo_overlay.visibility = View.VISIBLE
            setControlsVisible(true)
            hideSystemUI()
            tvTitlePlayer.visibility = View.VISIBLE
            backButton.visibility = View.VISIBLE// "exit" button
        }
    }

    fun setTopBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.video_topbar))
        supportActionBar?.title = null
    }

    override fun onUserLeaveHint() {
        // Enters picture-in-picture when the user leaves, if the device supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && packageManager
            .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            enterPictureInPictureMode()
            // Recorded so a later finish restores the main screen.
            stackLost = true
        } else {
            // Without picture-in-picture, leaving the app only pauses playback.
            iPlayer.pause()
        }
    }

    /**
     * Expects an "asset" extra. Handing the asset to the view model makes the currentAsset
     * observer load it, so the screen switches content without being recreated.
     */
    override fun onNewIntent(intent: Intent?) {
        currentAsset = intent?.extras?.get("asset") as IAsset
        DRMToken = currentAsset.drmToken
        viewModel.setCurrentAsset(currentAsset)
        super.onNewIntent(intent)
    }

    override fun loadTexts() {
    }

    /**
     * FLAG_SECURE keeps the video out of screenshots and off non-secure displays. The order
     * matters: initializePlayer adds the player view before the listeners and controls use it, and
     * configureRecycler runs last because it sets up channelsLayout and controlView.
     */
    override fun initializeView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        initializePlayer()
        hideSystemUI()
        addPlayerListener()
        configureSeekBar()
        configureClickListeners()
        configureRecycler()
    }

    fun initializePlayer() {
        setupPlayer()
        setTopBar()
        updateUi()
        setupCastListener()
    }

    /**
     * Index 0 puts the player view first among controlContainerParent's children, so it is drawn
     * beneath the controls added by the layout.
     */
    fun setupPlayer() {
        playerView = iPlayer.setupPlayer(this)
        playerView?.let {
            controlContainerParent.addView(it, 0)
        }
        hideIntercom()
        setPlayerLayout()
    }

    /**
     * Player listeners call this from any thread, so the work is posted with runOnUiThread. Live
     * mode puts the seek bar on the program's time window; on-demand mode uses the player's own
     * position and duration.
     */
    fun updateUi() {
        runOnUiThread {
            seekbar?.let {
                var currentPosition: Int
                var maximumPosition: Int
                var elapsed: Double
                var hasChangeLive: Boolean = live != iPlayer.isLive()
                // While the live flag is unchanged the rewind button is hidden; the on-demand
                // branch below sets it again from the position.
                if (hasChangeLive) {
                    live = iPlayer.isLive()
                } else {
                    exo_rewind.visibility = View.GONE
                }
                if (live) {
                    minDuration = viewModel.program.value?.start ?: 0
                    maxDuration = viewModel.program.value?.end ?: 0
                    elapsed = (DateUtils.getCurrentDateInMillis() - minDuration).toDouble()
                    // This equals elapsed for any non-empty window. Example: start 1000, end 4000,
                    // now 2500 gives elapsed 1500 and position 1500 of 3000. With no program both
                    // bounds are 0: the division gives Infinity, times 0 gives NaN, and toInt()
                    // turns that into 0.
                    currentPosition = (elapsed / (maxDuration - minDuration) * (maxDuration - minDuration).toInt()).toInt()
                    maximumPosition = (maxDuration - minDuration).toInt()
                    viewModel.program.value?.let { program ->
                        position.text = program.getFormattedStart()
                        duration.text = program.getFormattedEnd()
                    }
                    // Once now is past the program's end, it asks for the channel's next program,
                    // and only once until the program observer clears recoveringProgram.
                    if (currentPosition > maximumPosition && !recoveringProgram) {
                        recoveringProgram = true
                        viewModel.getChannelProgram(currentAsset)
                    }
                } else {
                    currentPosition = iPlayer.getVODPosition()
                    maximumPosition = iPlayer.getVODDuration()

                    if (currentPosition <= 0) {
                        // Overwritten below, because the shared block after this branch sets
                        // progress to currentPosition.
                        seekbar.progress = 0
                        exo_rewind.visibility = View.GONE
                    } else {
                        exo_rewind.visibility = View.VISIBLE
                        exo_fforward.visibility = View.VISIBLE
                    }
                    seekbar.max = maximumPosition
                    val positionDuration = millisecondsToTimeString((currentPosition))
                    position.text = positionDuration
                    duration.text = millisecondsToTimeString((maximumPosition))
                }

                // Applies to both modes, so in live mode the bar runs from 0 to the program
                // length.
                seekbar?.let {
                    it.progress = currentPosition
                    it.max = maximumPosition
                }

                if (iPlayer.isPlaying()) {
                    playback_button?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause))
                } else {
                    playback_button?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play))
                }
            }
        }
    }

    /**
     * Re-applied in onResume, onPause and onStop so the player view stays full size and centered
     * after lifecycle or picture-in-picture changes.
     */
    fun setPlayerLayout() {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        playerView?.layoutParams = params
    }

    /**
     * All listeners are registered on the shared player. Ready and stall events drive the loading
     * spinner, play and pause start and stop the bookmark timer, the end of playback closes the
     * screen, and a license error asks the view model for a new token.
     */
    fun addPlayerListener() {
        iPlayer.addTimeChangeListener {
            updateUi()
        }
        iPlayer.addSourceLoaderListener {
            updateUi()
        }
        iPlayer.addReadyStateListener {
            loading.visibility = View.GONE
            updateUi()
        }
        iPlayer.addPlayListener {
            setupBookmark()
            updateUi()
        }
        iPlayer.addPauseListener {
            stopBookmarkTask()
            updateUi()
        }
        iPlayer.addStallEndedListener {
            loading.visibility = View.GONE
        }
        iPlayer.addStallStartedListener {
            loading.visibility = View.VISIBLE
        }
        iPlayer.addSeekListener {
            updateUi()
        }
        iPlayer.addEndedListener {
            finish()
        }
        iPlayer.addTimeShiftedListener()
        iPlayer.addOnErrorLicenseListener {
            viewModel.refreshToken()
        }
    }

    /**
     * Only user drags move playback, and only for on-demand content. Progress uses the same units
     * as getVODPosition, because updateUi sets max to getVODDuration. Drags on live content move
     * the bar but seek nothing.
     */
    fun configureSeekBar() {
        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    if (!iPlayer.isLive()) {
                        iPlayer.seek(progress.toDouble())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Play/pause toggles on isPlaying(). Touches on the button, seek bar and container all go to
     * onTouchListener so they count as interaction.
     */
    fun configureClickListeners() {
        playback_button.setOnClickListener {
            if (iPlayer.isPlaying()) {
                iPlayer.pause()
                if (iPlayer.isCurrentWindowSeekable() == 0 && !live) exo_fforward.visibility = View.VISIBLE
            } else {
                iPlayer.play()
            }
        }

        exo_fforward.setOnClickListener {
            seekForward()
        }
        exo_rewind.setOnClickListener {
            seekBackward()
        }
        backButton.setOnClickListener {
            finish()
            showIntercom()
        }
        playback_button.setOnTouchListener(onTouchListener)
        seekbar.setOnTouchListener(onTouchListener)
        controlContainerParent.setOnTouchListener(onTouchListener)

        // Tapping the empty area hides the controls once and consumes every event, so the tap goes
        // no further.
        dismiss_content.setOnTouchListener { _, _ ->
            if (isUIDisplayed) {
                isUIDisplayed = false
                setControlsVisible(false)
            }
            true
        }

        // startOverItem is set in onCreateOptionsMenu, so this attaches a listener only if the
        // menu already exists when this runs.
        startOverItem?.setOnMenuItemClickListener {
            binding.vm?.assetLiveSelected?.value?.let { asset ->
                startOver(asset)
            }
            true
        }
    }

    /**
     * For live, getLivePosition() is at or below 0 relative to the live edge. A step that would go
     * past 0 snaps to the edge and hides the forward button. Example: -25000 becomes -15000, but
     * -5000 would be +5000, so it uses 0.0.
     */
    fun seekForward() {
        if (iPlayer.isLive()) {
            val shiftTime = iPlayer.getLivePosition() + SEEKING_OFFSET
            if (shiftTime > 0) {
                iPlayer.timeShift(0.0)
                exo_fforward.visibility = View.GONE
            } else {
                iPlayer.timeShift(shiftTime)
            }
        } else {
            iPlayer.seek(iPlayer.getVODPosition() + SEEKING_OFFSET)
        }
    }

    /**
     * A step back from live always leaves the live edge, so the forward button is shown again.
     * On-demand seeks are not clamped here.
     */
    fun seekBackward() {
        if (iPlayer.isLive()) {
            exo_fforward.visibility = View.VISIBLE
            iPlayer.timeShift(iPlayer.getLivePosition() - SEEKING_OFFSET)
        } else {
            iPlayer.seek(iPlayer.getVODPosition() - SEEKING_OFFSET)
        }
    }

    /**
     * Every touch counts as interaction. A press or move shows the controls, and lifting the
     * finger starts the countdown. It returns false so the touched view still handles the event.
     */
    val onTouchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        lastUiInteraction = System.currentTimeMillis()
        if (event.action == MotionEvent.ACTION_UP) {
            startUiHiderTask()
        } else {
            setControlsVisible(true)
            isUIDisplayed = true
        }
        false
    }

    /**
     * Cancels any earlier task, then polls every 100 ms from the start. Once more than
     * UI_HIDE_TIME has passed since the last interaction, it hides the controls.
     * setControlsVisible(false) cancels this very task, so it stops after one hide.
     */
    private fun startUiHiderTask() {
        stopUiHiderTask()
        uiHideTask = object : TimerTask() {
            override fun run() {
                if (System.currentTimeMillis() - lastUiInteraction > UI_HIDE_TIME) {
                    setControlsVisible(false)
                    isUIDisplayed = false
                }
            }
        }
        uiHideTimer.scheduleAtFixedRate(uiHideTask!!, 0, 100)
    }

    /**
     * Showing restarts the countdown and hiding cancels it. The view changes are posted to the
     * main looper because the hide timer calls this from its own thread.
     */
    fun setControlsVisible(shouldShow: Boolean) {
        if (shouldShow) startUiHiderTask() else stopUiHiderTask()
        Handler(Looper.getMainLooper()).post {
            controls?.visible(shouldShow)
            exo_overlay?.visible(shouldShow)
            recyclerview?.visible(shouldShow)
            video?.visible(shouldShow)
        }
    }

    private fun stopUiHiderTask() {
        uiHideTask?.cancel()
        uiHideTask = null
    }

    /**
     * The paddings leave room for exactly one row, one logo height plus its two margins, between
     * them. Example: screen height 1920, fast_channel_bottom 300, logo 100, margin 10 gives bottom
     * = 300 - 50 - 10 = 240 and top = 1920 - 240 - 100 - 20 = 1560.
     */
    fun configureRecycler() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val bottom = resources.getDimensionPixelSize(R.dimen.fast_channel_bottom) - (resources.getDimensionPixelSize(R.dimen.channel_logo_height) / 2) - resources.getDimensionPixelSize(R.dimen.channel_margin_top_bottom)
        val top = displayMetrics.heightPixels - bottom - resources.getDimensionPixelSize(R.dimen.channel_logo_height) - (resources.getDimensionPixelSize(R.dimen.channel_margin_top_bottom) * 2)
        fadingEdgeLayout.setFadeEdges(true, false, true, false)
        fadingEdgeLayout.setFadeSizes(resources.getDimensionPixelSize(R.dimen.fast_channel_fade), 0, resources.getDimensionPixelSize(R.dimen.fast_channel_fade), 0)
        viewManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // SNAP_TO_END lines the target row up with the list's bottom padding edge. With the timing
        // below, a 600-pixel scroll takes 300 ms.
        smoothScroller = object : LinearSmoothScroller(this@VideoActivity) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_END
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                // Scroll time in ms: half a millisecond per pixel
                return dx / 2
            }
        }
        // Scrolls so the first visible row settles into place, and counts as interaction so the
        // controls stay up.
        scrollRunnable = Runnable {
            val position = viewManager.findFirstVisibleItemPosition()
            smoothScroller.setTargetPosition(position)
            viewManager.startSmoothScroll(smoothScroller)
            lastUiInteraction = System.currentTimeMillis()
        }
        // Picking a channel asks the view model for its live info and shows start-over. The
        // stateLiveInfo observer then either plays the channel or shows the not-allowed dialog.
        viewAdapter = AssetAdapter({
            viewModel.getLiveInfo(it)
            viewModel.setStartOverVisibility(true)
        }, isFastChannel = true)
        recyclerview?.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
            setPadding(paddingLeft, top, paddingRight, bottom)
        }
        configureChannelLayout()
    }

    /**
     * Must run before any touch on the channel panel, since it sets the lateinit channelsLayout
     * and controlView.
     */
    private fun configureChannelLayout() {
        channelsLayout = findViewById(R.id.channels_layout)
        controlView = findViewById(R.id.controlContainerParent)
        // Tapping the channel panel toggles it when the finger lifts: closed opens to the right,
        // otherwise it closes to the left.
        channelsLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (channelsLayout.offset == 0) channelsLayout.animateSwipeRight() else channelsLayout.animateSwipeLeft()
            }
            false
        }
        findViewById<SwipeLayout>(R.id.channels_layout).setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean) {
            }

            // When the panel settles on an edge, offset 0 (closed) shows the playback controls and
            // an open panel hides them. The time is reset so auto-hide does not fire straight
            // away.
            override fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                lastUiInteraction = System.currentTimeMillis()
                if (channelsLayout.offset == 0) {
                    controlView.visibility = View.VISIBLE
                } else {
                    controlView.visibility = View.GONE
                }
            }

            override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
            }

            override fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {
            }

        })
    }

    private lateinit var channelsLayout: SwipeLayout
    private lateinit var controlView: RelativeLayout

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    /**
     * Fills the "<startTime>" slot in the start-over URL. startOverTime() is in minutes. If the
     * current event began at least that long ago, the start is now minus the window; otherwise it
     * is the event's start. Example: a 30-minute window and an event 45 minutes old gives now -
     * 1,800,000; an event 10 minutes old gives its start. padEnd(17, '0') adds zeros at the right,
     * so a 13-digit value gains four. With no current event, initialDate is 1, so the window
     * branch is taken.
     */
    fun startOver(assetLive: IAsset) {
        val startOverUrl = assetLive.startOverUrl()

        val timeinMilliseconds = assetLive.startOverTime() * DateUtils.ONE_MINUTE_IN_MILLIS
        val currentDate = DateUtils.getCurrentDateInMillis()
        val initialDate = assetLive.currentEvent?.start ?: 1
        val newStartTime =
            (currentDate - timeinMilliseconds).toString().padEnd(17, '0')
        val finalStartOverUrl = if (currentDate - initialDate >= timeinMilliseconds) {
            startOverUrl.replace("<startTime>", newStartTime)
        } else {
            startOverUrl.replace("<startTime>", initialDate.toString().padEnd(17, '0'))
        }
        // Setting the asset on the view model makes the currentAsset observer load the new URL.
        assetLive.setNewStartOverUrl(finalStartOverUrl)
        viewModel.setCurrentAsset(
            assetLive
        )

    }

    override fun subscribe() {
        binding.vm?.state?.observe(this) {
            when (it) {
                // IDLE reads the launch intent. LIVE assets fetch the channel list and pick
                // start-over visibility from LIVE_PARAM. Other assets are played at once;
                // start-over and catch-up assets also fetch channels by id with no URL, and only
                // plain playback starts the auto-hide countdown. Empty strings in the extras count
                // as absent.
                ViewState.IDLE -> {
                    viewModel.setStartOverVisibility(false)
                    currentAsset = intent?.extras?.get("asset") as IAsset
                    currentAsset.type?.ifEmpty { null }?.let {
                        typeCurrentAsset = it
                    }
                    DRMToken = intent.getStringExtra(DRM_TOKEN)
                    intent.getStringExtra(ID_PARAM)?.ifEmpty { null }?.let {
                        idCurrentAsset = it
                    }

                    if (typeCurrentAsset == LIVE) {
                        currentAsset.idAsset?.ifEmpty { null }?.let {
                            idCurrentAsset = it
                        }
                        val isLive = intent.getBooleanExtra(LIVE_PARAM, false)
                        viewModel.setStartOverVisibility(isLive)
                        val url = currentAsset.uri?.ifEmpty { null }
                        viewModel.getChannels(
                            url, idCurrentAsset, DRMToken
                        )
                    } else {
                        viewModel.setStartOverVisibility(typeCurrentAsset == "LIVE_START_OVER")
                        viewModel.setCurrentAsset(
                            currentAsset
                        )
                        val title = currentAsset.titleAsset
                        tvTitlePlayer.text = title
                        if (typeCurrentAsset != "LIVE_START_OVER" && typeCurrentAsset != "LIVE_CATCHUP") {
                            startUiHiderTask()
                        } else {
                            viewModel.getChannels(
                                null,
                                idCurrentAsset, DRMToken
                            )
                        }
                    }
                }
                ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
                else -> {
                }
            }
        }
        binding.vm?.selected?.observe(this, RecordingObserver(this))
        // Each emitted asset is loaded into the player. The resume point comes from the activity's
        // currentAsset field, while URI, title and token come from the emitted asset. The spinner
        // stays until the player reports ready.
        binding.vm?.currentAsset?.observe(this) { assetLive ->
            assetLive?.let {
                val time = currentAsset.bookmarkPosition?.ifEmpty { null }?.toLong()
                DRMToken = it.drmToken
                iPlayer.load(
                    it.uri, it.titleAsset,
                    DRMToken,
                    time
                )
                setupBookmark()
                loading.visibility = View.VISIBLE
            }
        }

        binding.vm?.assetLiveSelected?.observe(this) {
            it?.let {
                currentAsset = it
                val selectedChannelIndex =
                    this.viewAdapter.items.indexOfFirst { channel -> channel.idAsset == currentAsset.idAsset }
                if (selectedChannelIndex >= 0) {
                    viewManager.scrollToPosition(selectedChannelIndex)
                }
            }
        }
        binding.vm?.dialog?.observe(this) {
            it?.let {
                showDialogChannelNotAllowed()
            }
        }

        binding.vm?.channels?.observe(this) {
            viewAdapter.setItems(it.toMutableList())
            startUiHiderTask()
        }
        binding.vm?.startOverVisible?.observe(this, StartOverVisibilityObserver(this))
        // The title check runs before the channel check, so any program with a title clears
        // recoveringProgram. An empty title keeps it set and shows no_info. Programs for a channel
        // other than the current one stop there: no recording lookup and no title change.
        binding.vm?.program?.observe(this) {
            val title = if (it.title.isEmpty()) {
                getString(R.string.no_info)
            } else {
                recoveringProgram = false
                it.title
            }
            if (currentAsset.idAsset != it.channelId) {
                return@observe
            }
            viewModel.loadRecording(it.id)
            tvTitlePlayer.text = title
            iPlayer.onTitleChange(title)
        }
        binding.vm?.stateLiveInfo?.observe(this) {
            if (it.uri.isNullOrEmpty()) {
                showDialogChannelNotAllowed()
            } else {
                viewModel.setCurrentAsset(it)
                viewModel.getChannelProgram(it)
            }
        }

        // Each emission reloads the current asset from its bookmark, provided it has a non-empty
        // URI.
        binding.vm?.devices?.observe(this) {
            val url = currentAsset.uri?.ifEmpty { null }
            url?.let { item ->
                val time = currentAsset.bookmarkPosition?.ifEmpty { null }?.toLong()
                iPlayer.load(
                    item, currentAsset.titleAsset,
                    DRMToken,
                    time
                )
            }
        }
    }

    /**
     * Immersive sticky mode: the bars stay hidden and come back only briefly on a swipe. It is
     * re-applied after picture-in-picture, on resume and when the dialog closes.
     */
    fun hideSystemUI() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Both items start hidden here. The cast button is bound to the media route item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.video_topbar, menu)
        recordingItem = menu?.findItem(R.id.recording_item)
        recordingItem?.isVisible = false
        startOverItem = menu?.findItem(R.id.startover_item)
        startOverItem?.isVisible = false
        CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
        return true
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun getResourceLayout(): Int {
        return R.layout.activity_video
    }

    /**
     * Goes back without the showIntercom call that onBackPressed adds.
     */
    protected fun backButton() = super.onBackPressed()

    override fun onBackPressed() {
        showIntercom()
        super.onBackPressed()
    }

    /**
     * Splits the value into hours (wrapping at 24), minutes and seconds, and drops the hour part
     * when it is 0. Example: 3,725,000 gives "01:02:05", and 65,000 gives "01:05".
     */
    fun millisecondsToTimeString(milliseconds: Int): String {
        var seconds = milliseconds / 1000
        seconds %= 60
        var minutes = milliseconds / (1000 * 60)
        minutes %= 60
        var hours = milliseconds / (1000 * 60 * 60)
        hours %= 24
        val time: String = if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
        return time
    }


    /**
     * When a cast session starts, the current asset and token are handed to the cast device and
     * this screen closes; the check avoids reading currentAsset before it is set. The listener is
     * kept in castListener so onDestroy can unregister it from the shared CastContext.
     */
    fun setupCastListener() {
        val mSessionManagerListener: SessionManagerListener<CastSession> = object :
            SessionManagerListener<CastSession> {
            override fun onSessionEnded(session: CastSession?, error: Int) {}
            override fun onSessionResumed(session: CastSession?, wasSuspended: Boolean) {}

            override fun onSessionSuspended(session: CastSession?, reason: Int) {}
            override fun onSessionStarted(session: CastSession, sessionId: String) {
                if (::currentAsset.isInitialized) {
                    ChromecastUtils.loadChannel(
                        currentAsset, DRMToken ?: "",
                        preferenceService
                    )
                    finish()
                }
            }

            override fun onSessionStartFailed(session: CastSession?, error: Int) {}
            override fun onSessionStarting(session: CastSession?) {}
            override fun onSessionEnding(session: CastSession?) {}
            override fun onSessionResuming(session: CastSession?, sessionId: String?) {}
            override fun onSessionResumeFailed(session: CastSession?, error: Int) {}
        }
        val context = App.get()
        CastContext.getSharedInstance(context!!.applicationContext).sessionManager
            .addSessionManagerListener(
                mSessionManagerListener, CastSession::class.java
            )
        castListener = mSessionManagerListener
    }

    private var castListener: SessionManagerListener<CastSession>? = null

    override fun onStart() {
        super.onStart()
        iPlayer.onStart()
    }

    /**
     * Re-applies the layout and immersive mode, then resumes the player.
     */
    override fun onResume() {
        super.onResume()
        setPlayerLayout()
        hideSystemUI()
        iPlayer.onResume()
    }

    override fun onPause() {
        super.onPause()
        setPlayerLayout()
        stopBookmarkTask()
        iPlayer.onPause()
    }

    override fun onStop() {
        super.onStop()
        setPlayerLayout()
        stopBookmarkTask()
        iPlayer.onStop()
    }

    /**
     * Cancels both timers, removes the cast listener and releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopBookmarkTask()
        uiHideTimer.cancel()
        bookmarkTimer.cancel()
        castListener?.let {
            CastContext.getSharedInstance(applicationContext).sessionManager.removeSessionManagerListener(it, CastSession::class.java)
        }
        iPlayer.onDestroy()
    }

    private var dialog: Dialog? = null
    /**
     * The dialog is built once and reused on later calls. Its only button and its cancel path both
     * dismiss it and restore immersive mode.
     */
    private fun showDialogChannelNotAllowed() {
        if (dialog == null) {
            dialog =
                GenericDialog().createDialog(
                    this, resources.getString(R.string.not_available),
                    resources.getString(R.string.not_allowed_content)
                )
            dialog?.let {
                it.findViewById<Button>(com.guigo.guigotv.R.id.btAccept).setOnClickListener {
                    dialog?.dismiss()
                    hideSystemUI()
                }
                it.findViewById<Button>(com.guigo.guigotv.R.id.btCancel).visibility = View.GONE
                it.setOnCancelListener {
                    dialog?.dismiss()
                    hideSystemUI()
                }
            }
        }
        dialog?.show()
    }

    private var bookmarkTask: TimerTask? = null
    private var bookmarkTimer = Timer()

    /**
     * Not used for LIVE assets. The task fires at once and then every 10,000 ms, saving the
     * on-demand position only while playing.
     */
    fun setupBookmark() {
        // A task left from an earlier load or play goes first, so only one saves at a time.
        stopBookmarkTask()
        if (typeCurrentAsset != LIVE) {
            bookmarkTask = object : TimerTask() {
                override fun run() {
                    if (iPlayer.isPlaying()) {
                        viewModel.doBookmark(currentAsset, iPlayer.getVODPosition())
                    }
                }
            }
            bookmarkTimer.scheduleAtFixedRate(bookmarkTask!!, 0, 10000)
        }
    }

    /**
     * Skipped for LIVE, since setupBookmark creates no task for it.
     */
    private fun stopBookmarkTask() {
        if (typeCurrentAsset != LIVE) {
            bookmarkTask?.let {
                it.cancel()
                bookmarkTask = null
            }
        }
    }

    /**
     * Intent extra keys and playback constants. getIntent returns a bare intent, so callers must
     * add the "asset" extra and, as needed, DRM_TOKEN, ID_PARAM and LIVE_PARAM, which subscribe
     * reads.
     */
    companion object {
        const val TITLE_PARAM = "title"
        const val TYPE_PARAM = "type"
        const val URL_PARAM = "url"
        const val LIVE_PARAM = "live"
        const val ID_PARAM = "id"
        const val DRM_TOKEN = "drm-token"
        /**
         * Step in player position units for the seek buttons, used for both on-demand seeks and
         * live time shifts.
         */
        const val SEEKING_OFFSET = 10000.toDouble()
        /**
         * Milliseconds without interaction before the controls hide.
         */
        const val UI_HIDE_TIME = 5000
        const val LIVE = "LIVE"
        fun getIntent(context: Context): Intent {
            return Intent(context, VideoActivity::class.java)
        }
    }
}
