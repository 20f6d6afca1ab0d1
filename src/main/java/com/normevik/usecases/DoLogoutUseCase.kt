/*
 * Logs the user out with the stored TOKEN and, through flowFlatMap, clears local session data
 * before handing the logout reply on. clear removes the token, username, password and TOKEN_OTT
 * preferences, then the subscribed channels and stored devices.
 */
package com.normevik.usecases

import com.normevik.domain.api.BaseResponseApi
import com.normevik.platform.PreferenceService
import com.normevik.repository.ChannelRepository
import com.normevik.repository.DeviceRepository
import com.normevik.repository.LogoutRepository
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class DoLogoutUseCase(private val logoutRepository: LogoutRepository,
                      private val channelRepository: ChannelRepository,
                      private val preferenceService: PreferenceService,
                      private val devicesRepository: DeviceRepository) : FlowUseCase<BaseResponseApi, Unit>() {

    /**
     * The TOKEN preference is read with !!, so calling this with no saved token throws before any
     * logout request is made.
     */
    override suspend fun execute(params: Unit): Flow<BaseResponseApi> =
            logoutRepository.doLogout(preferenceService.getPreference(PreferenceService.TOKEN)!!).flowFlatMap {
                clear()
                it
            }

    suspend fun clear(){
        // Preferences are removed first, before the two suspending repository clears run.
        removeToken()
        channelRepository.removeAllChannelsSubscribed()
        devicesRepository.removeAllDevices()
    }

    private fun removeToken(){
        preferenceService.removePreference(PreferenceService.TOKEN)
        preferenceService.removePreference(PreferenceService.USERNAME)
        preferenceService.removePreference(PreferenceService.PASSWORD)
        preferenceService.removePreference(PreferenceService.TOKEN_OTT)
    }
}
