/*
 * Backs a program guide screen. It loads day and hour labels and the channel list, reloads a
 * recording after scheduling or deleting it, and fetches catch-up playback info, publishing each
 * result through LiveData. Channel and catch-up loads set the inherited mutableState to LOADING
 * first, then to SUCCESS or ERROR in the use case callbacks. The info window flag is set with
 * value, not postValue, so its calls must run on the main thread.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.Program
import com.normevik.platform.PreferenceService
import com.normevik.usecases.DeleteRecordingEvent
import com.normevik.usecases.DoProgramRecordingEventUseCase
import com.normevik.usecases.GetCatchUpUseCase
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetDaysUseCase
import com.normevik.usecases.GetHoursUseCase
import com.normevik.usecases.GetLiveFiltersUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.usecases.GetRecordingByIdUseCase
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Passes the "EPG_FILTER" key and preferenceService to LiveFiltersViewModel, which supplies the
 * mutableState and fillAssetWithLiveInfo used below.
 */
class EpgViewModel(
    private val getDaysUseCase: GetDaysUseCase,
    private val getChannelUseCase: GetChannelUseCase,
    private val getHoursUseCase: GetHoursUseCase,
    getLiveInfoUseCase: GetLiveInfoUseCase,
    getLiveFiltersUseCase: GetLiveFiltersUseCase,
    val preferenceService: PreferenceService,
    private val doProgramRecordingEventUseCase: DoProgramRecordingEventUseCase,
    private val deleteRecordingEvent: DeleteRecordingEvent,
    private val getRecordingsUseCase: GetRecordingByIdUseCase,
    private val getCatchUpUseCase: GetCatchUpUseCase
) :
    LiveFiltersViewModel(getLiveFiltersUseCase, getLiveInfoUseCase, preferenceService, "EPG_FILTER") {

    private val mutableDays = MutableLiveData<List<String>>()
    val days: LiveData<List<String>> = mutableDays

    private val mutableHours = MutableLiveData<List<String>>()
    val hours: LiveData<List<String>> = mutableHours

    private val mutableChannels = MutableLiveData<List<AssetLive>>()
    val channels: LiveData<List<AssetLive>> = mutableChannels

    private val mutableSelected = MutableLiveData<IAsset>()
    val selected: LiveData<IAsset> = mutableSelected

    val selectedProgram = MutableLiveData<Program>()

    /**
     * Starts false, so observers see the window hidden until showMiniInfoWindow is called.
     */
    private val _isShowingInfo by lazy { MutableLiveData<Boolean>().apply { value = false } }
    val isShowingInfo: LiveData<Boolean> = _isShowingInfo

    fun deleteRecording(programId: String) {
        viewModelScope.launch {
            // The completion callback reloads the same id, so selected is refreshed after the
            // deletion.
            deleteRecordingEvent.invoke(programId, {
                loadProgram(programId)
            })
        }
    }

    fun removeSelected() {
        // Posting null clears the selection, so observers of selected must accept null.
        mutableSelected.postValue(null)
    }

    fun loadProgram(programId: String) {
        viewModelScope.launch {
            getRecordingsUseCase.invoke(programId, {
                // Whatever the use case returns for this id replaces the current selection.
                mutableSelected.postValue(it)
            })
        }
    }

    fun programRecording(programId: String) {
        viewModelScope.launch {
            doProgramRecordingEventUseCase.invoke(programId, {
                loadProgram(programId)
            })
        }
    }

    fun loadDays() {
        // postValue lets this be called from any thread, with the update delivered later.
        mutableDays.postValue(getDaysUseCase.execute().toMutableList())
    }

    fun loadHours() {
        mutableHours.postValue(getHoursUseCase.execute().toMutableList())
    }

    /**
     * The day (offset from today) and hour the guide opens on: today, at the current hour.
     */
    fun getActiveFilters() = GetChannelSettings(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY))

    fun loadChannels() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // The request uses day 0 and the current hour, so at 14:30 it asks for today, hour 14.
            getChannelUseCase.invoke(
                GetChannelSettings(getActiveFilters().selectedDay, getActiveFilters().selectedHour),
                { response: List<AssetLive> ->
                    mutableState.postValue(ViewState.SUCCESS)
                    // SUCCESS is posted before the channel list, so observers may see success
                    // while the old list is still shown.
                    mutableChannels.postValue(response)
                }
            )
        }
    }

    fun getCatchup(program: Program, asset: IAsset) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getCatchUpUseCase.invoke(program, { response: LiveInfo ->
                mutableState.postValue(ViewState.SUCCESS)
                // Changes the caller's asset object in place, not a copy.
                asset.type = "LIVE_CATCHUP"
                // A program airing now is marked live even when it is reached through catch-up.
                response.isLive = program.isCurrent
                fillAssetWithLiveInfo(response, asset)
            }, {
                // On failure only the state changes, and the asset keeps its type change only if
                // the success callback ran.
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    fun showMiniInfoWindow() {
        _isShowingInfo.value = true
    }

    fun hideMiniInfoWindow() {
        _isShowingInfo.value = false
    }
}
