/*
 * Serves channel program schedules from the local source and refreshes it from the remote one.
 * Current-program queries always start a background fetch, while date-range queries fetch only
 * when the local data is null or empty. Catch-up info comes only from the remote source.
 */
package com.normevik.repository

import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.Program
import com.normevik.repository.datasources.local.ScheduleLocalDataSource
import com.normevik.repository.datasources.remote.ScheduleRemoteDataSourceImpl
import com.normevik.utils.TimeUtils
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import timber.log.Timber

class ProgramRepositoryImpl(
  private val local: ScheduleLocalDataSource,
  private val remote: ScheduleRemoteDataSourceImpl
) : ProgramRepository {

  override suspend fun getCurrentPrograms(
    startDate: Long,
    endDate: Long,
    channelId: String
  ): Flow<List<Program>> {
    fetchRemote(startDate, endDate, channelId)
    // Both bounds are the current instant divided by 1000, the same scaling the range query
    // applies, so the local query looks for programs covering now. The caller's dates only steer
    // the remote fetch.
    val now = TimeUtils.getNowEpoch() / 1000
    return local.findCurrentPrograms(now, now, channelId)
  }

  override suspend fun getProgramsByStartEndAndId(
    startDate: Long,
    endDate: Long,
    channelId: String
  ): Flow<List<Program>> {
    // The local query gets the dates divided by 1000 (90_000 becomes 90), but the fallback fetch
    // receives them unscaled.
    return local.findProgramsByDateAndChannelId(
      startDate / 1000,
      endDate / 1000,
      channelId
    ).flowFlatMap {
      if (it.isNullOrEmpty()) {
        fetchRemote(startDate, endDate, channelId)
      }
      it
    }
  }

  override suspend fun getCatchupInformation(program: Program): Flow<LiveInfo> {
    return remote.getCatchUpLiveInfo(program)
  }

  // Refreshes the local schedule from remote in the background, without waiting for it.
  private suspend fun fetchRemote(
    startDate: Long,
    endDate: Long,
    channelId: String
  ) {
    GlobalScope.async {
      remote.getProgramByChannelId(startDate, endDate, channelId).flowFlatMap {
        updateMenuElements(it)
      }.catch { e ->
        Timber.d(e)
      }.collect()
    }
  }

  /**
   * Write failures are logged and swallowed, so one bad batch does not end the remote collection.
   */
  private fun updateMenuElements(elements: List<Program>) {
    try {
      local.updateChannels(elements)
    } catch (e: Exception) {
      Timber.d(e)
    }
  }
}
