/*
 * Fetches a channel's programs for a time range on the IO dispatcher, reports loading, success or
 * error through mutableState, and posts a schedule that covers one whole day. The result is pinned
 * to the start and end of the day chosen by dayDifference, gaps between programs get placeholder
 * entries, and an empty list becomes one day-long placeholder.
 */
package com.normevik.viewmodels

import androidx.lifecycle.MutableLiveData
import com.normevik.App
import com.normevik.R
import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.usecases.GetEpgEventsUseCase
import com.normevik.utils.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EpgChannelViewModel(private val getEpgEventsUseCase: GetEpgEventsUseCase) : ViewModalBase() {

    private val mutablePrograms = MutableLiveData<List<Program>>()
    fun getChannels() = mutablePrograms
    /**
     * Set through setScope; calling getEvents before that throws, because this lateinit property
     * is still unset.
     */
    private lateinit var scope: CoroutineScope

    fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }


    fun getEvents(startDate: Long, endDate: Long, channelId: String, dayDifference: Int) {
        mutableState.postValue(ViewState.LOADING)
        scope.launch(Dispatchers.IO) {
            val filter = ProgramFilter(startDate, endDate, channelId)
            // The callbacks can run off the main thread, so every update uses postValue rather
            // than setValue.
            getEpgEventsUseCase.invoke(filter, {
                mutableState.postValue(ViewState.SUCCESS)
                mutablePrograms.postValue(formatChannelSchedule(dayDifference, it))
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    private fun formatChannelSchedule(dayDifference: Int, it: List<Program>): List<Program> {
        var adaptedPrograms = it.toMutableList()

        if (adaptedPrograms.isNotEmpty()) {
            // The first entry is pinned to the day's start, gaps are then filled using the fetched
            // times, and the last entry is pinned to the day's end.
            adaptedPrograms[0].start =
                DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis
            fillEmptyHours(adaptedPrograms)
            adaptedPrograms[adaptedPrograms.size - 1].end =
                DateUtils.setLastDateOfDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis

        } else {
            val noInfo = App.get()?.applicationContext?.resources?.getString(R.string.no_info) ?: ""
            val start = DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis
            val end = DateUtils.setLastDateOfDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis
            adaptedPrograms.add(Program("", noInfo, "", start, end, "", ""))
        }
        // Drops zero-length entries, such as a program whose pinned start equals its end.
        return adaptedPrograms.filter { itProgram -> itProgram.start != itProgram.end }.toMutableList()

    }
    private fun fillEmptyHours(adaptedPrograms: MutableList<Program>) {
        var i = 0
        while (i < adaptedPrograms.size - 1) {
            // For example, a program ending at 10:00 followed by one starting at 11:00 gets a
            // 10:00 to 11:00 placeholder titled no_info, or an empty title when App.get() yields
            // nothing.
            if (adaptedPrograms[i].end != adaptedPrograms[i + 1].start) {
                val noInfo = App.get()?.applicationContext?.resources?.getString(R.string.no_info) ?: ""
                adaptedPrograms.add(
                    i + 1, Program(
                        "",
                        noInfo,
                        "",
                        adaptedPrograms[i].end,
                        adaptedPrograms[i + 1].start,
                        "",
                        ""
                    )
                )
                // skip over the gap entry just inserted
                i++
            }
            i++
        }
    }


}
