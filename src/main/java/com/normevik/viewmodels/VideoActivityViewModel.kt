/*
 * Backs the video screen by exposing LiveData that the view observes and by running each user
 * action as a coroutine in viewModelScope that calls a use case with success and error callbacks.
 * Every result is published with postValue, and the shared mutableState from
 * NavigableToVideoViewModel carries LOADING, SUCCESS or ERROR for channel loading, token refresh
 * and failed requests. getChannels can chain into getChannelProgram, and recording or deleting a
 * program chains into loadRecording so selected holds the refreshed recording.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.normevik.domain.asset.BookmarkAssetParams
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.ChannelFilter
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.domain.device.DeviceItem
import com.normevik.usecases.DeleteRecordingEvent
import com.normevik.usecases.DoBookmarkUseCase
import com.normevik.usecases.DoProgramRecordingEventUseCase
import com.normevik.usecases.GetChannelScheduleUseCase
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.usecases.GetRecordingByIdUseCase
import com.normevik.usecases.RefreshTokenUseCase
import com.normevik.utils.TimeUtils

import kotlinx.coroutines.launch

class VideoActivityViewModel(
    private val getChannelUseCase: GetChannelUseCase,
    private val getChannelScheduleUseCase: GetChannelScheduleUseCase,
    getLiveInfoUseCase: GetLiveInfoUseCase,
    private val doProgramRecordingEventUseCase: DoProgramRecordingEventUseCase,
    private val deleteRecordingEvent: DeleteRecordingEvent,
    private val getRecordingsUseCase: GetRecordingByIdUseCase,
    private val refreshTokenUseCase: RefreshTokenUseCase,
    private val doBookmarkUseCase: DoBookmarkUseCase
) : NavigableToVideoViewModel(getLiveInfoUseCase) {

    /**
     * Written by setCurrentAsset and by getChannels; postValue lets any thread set it, and when
     * several posts land before the main thread runs, only the last is delivered.
     */
    private val mutableCurrentAsset = MutableLiveData<IAsset>()
    val currentAsset: LiveData<IAsset> = mutableCurrentAsset
    fun setCurrentAsset(iAsset: IAsset){
        mutableCurrentAsset.postValue(iAsset)
    }

    private val mutableStartOverVisible = MutableLiveData<Boolean>()
    val startOverVisible: LiveData<Boolean> = mutableStartOverVisible

    private val mutableChannels = MutableLiveData<List<IAsset>>()
    val channels: LiveData<List<IAsset>> = mutableChannels

    private val mutableProgram = MutableLiveData<Program>()
    val program: LiveData<Program> = mutableProgram

    private val mutableChannelSelected = MutableLiveData<IAsset>()
    val assetLiveSelected: LiveData<IAsset> = mutableChannelSelected

    private val mutableDialog = MutableLiveData<String>()
    val dialog: LiveData<String> = mutableDialog

    private val mutableSelected = MutableLiveData<IAsset>()
    val selected: LiveData<IAsset> = mutableSelected

    private val mutableDevices = MutableLiveData<List<DeviceItem>>()
    val devices: LiveData<List<DeviceItem>> = mutableDevices

    /**
     * The asset is posted as selected before the request, so observers see it even if the schedule
     * call fails. Only programs from the start to the end of today for idAsset are requested; only
     * the first is posted, and an empty result leaves program unchanged.
     */
    fun getChannelProgram(assetLive: IAsset) {
        mutableChannelSelected.postValue(assetLive)
        viewModelScope.launch {
            getChannelScheduleUseCase(
                params = ProgramFilter(
                    startDate = TimeUtils.getStartOfDay(),
                    endDate = TimeUtils.getEndOfDay(),
                    channelId = assetLive.idAsset
                ),
                onSuccess = { programs ->
                    programs.firstOrNull()?.let { mutableProgram.postValue(it) }
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    /**
     * After a successful delete, the same id is reloaded so selected reflects the change; this
     * method passes no error handler.
     */
    fun deleteRecording(programId: String) {
        viewModelScope.launch {
            deleteRecordingEvent(
                programId,
                onSuccess = {
                    loadRecording(programId)
                }
            )
        }
    }

    /**
     * Also the follow-up step of programRecording and deleteRecording, which pass their own
     * programId here.
     */
    fun loadRecording(programId: String) {
        viewModelScope.launch {
            getRecordingsUseCase(
                programId,
                onSuccess = {
                    mutableSelected.postValue(it)
                }
            )
        }
    }

    /**
     * The recording is reloaded once it is ordered, so the selected value shows it recording.
     */
    fun programRecording(programId: String) {
        viewModelScope.launch {
            doProgramRecordingEventUseCase(
                programId,
                onSuccess = {
                    loadRecording(programId)
                }
            )
        }
    }

    /**
     * State goes LOADING, then SUCCESS together with the full channel list. With url null or
     * empty, or with no channel whose id equals idCurrentChannel, nothing else happens. For
     * example, url set and idCurrentChannel "7": the channel with id "7" gets url and token,
     * becomes currentAsset, and its schedule is loaded.
     */
    fun getChannels(url: String?, idCurrentChannel: String?, drmToken: String?) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getChannelUseCase(
                ChannelFilter(),
                onSuccess = { response: List<AssetLive> ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableChannels.postValue(response)
                    // With a stream url given, attach it and the DRM token to the current channel
                    if (!url.isNullOrEmpty()) {
                        // The matched object is the same one inside the list just posted to
                        // channels, so that entry also carries the url and token.
                        response.firstOrNull { it.id == idCurrentChannel }?.let { live ->
                            live.url = url
                            live.tokenDRM = drmToken
                            mutableCurrentAsset.postValue(live)
                            getChannelProgram(live)
                        }
                    }
                },
                onError = { mutableState.postValue(ViewState.ERROR)},
                )
        }
    }
    /**
     * Only stores the flag; the view decides what start-over visibility means.
     */
    fun setStartOverVisibility(value : Boolean){
        mutableStartOverVisible.postValue(value)
    }

    /**
     * On success the devices from the response are published alongside SUCCESS; failure sets
     * ERROR.
     */
    fun refreshToken() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            refreshTokenUseCase(
                Unit,
                onSuccess = { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableDevices.postValue(response.devices)
                },
                onError = { mutableState.postValue(ViewState.ERROR)},
            )
        }
    }

    /**
     * No LOADING is posted first, and success changes nothing here; only a failure is visible, as
     * ERROR in the shared state.
     */
    fun doBookmark(asset: IAsset, position: Int) {
        viewModelScope.launch {
            doBookmarkUseCase(
                BookmarkAssetParams(position, asset),
                onSuccess = {},
                onError = { mutableState.postValue(ViewState.ERROR)}
            )
        }
    }
}
