/*
 * Logs a user in and, only when the reply status is "SUCCESS", keeps the username, saves this
 * device's Android ID, registers the device and fetches the household before passing the original
 * login reply on. The follow-up calls read the TOKEN preference with !!, so it must already be
 * saved by then or they throw. Any other status is passed on unchanged.
 */
package com.normevik.usecases

import android.os.Build
import android.provider.Settings
import com.normevik.App
import com.normevik.domain.login.LoginFilter
import com.normevik.domain.login.LoginResponseApi
import com.normevik.platform.PreferenceService
import com.normevik.repository.DeviceRepository
import com.normevik.repository.LoginRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.zip

class DoLoginUseCase(val loginRepository: LoginRepository,
                     val devicesRepository: DeviceRepository,
                     val preferenceService: PreferenceService) : FlowUseCase<LoginResponseApi, LoginFilter>() {

    @ExperimentalCoroutinesApi
    @FlowPreview
    override suspend fun execute(params: LoginFilter): Flow<LoginResponseApi>{
        // flatMapConcat handles each login reply in turn, finishing its inner flow before it takes
        // the next one.
        return loginRepository.doLogin(params.username, params.password).flatMapConcat { loginResponseApi ->
            if (loginResponseApi.response.status == "SUCCESS") {
                saveUserPass(params.username)
                val app = App.get()!!
                val deviceId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
                // Kept as CURRENT_DEVICE; the same value also ends the device name built below.
                preferenceService.savePreference(PreferenceService.CURRENT_DEVICE, deviceId)

                // Device name sent to the backend: "<manufacturer>-<model>_<android id>"
                val deviceName = "${Build.MANUFACTURER}-${Build.MODEL}_${deviceId}"
                val devices = devicesRepository.postDevice(deviceId, deviceName,
                        preferenceService.getPreference(PreferenceService.TOKEN)!!)
                val houseHold = loginRepository.getHouseHold(preferenceService.getPreference(PreferenceService.TOKEN)!!)
                // zip pairs the n-th device reply with the n-th household reply and stops when
                // either flow ends. The device reply is dropped, and the household id and PIN are
                // saved as each pair is collected.
                devices.zip(houseHold) { devicesResponse, houseHoldResponse ->
                    preferenceService.savePreference(PreferenceService.IDACCOUNT, houseHoldResponse.id.toString())
                    preferenceService.savePreference("PARENTAL_PIN", houseHoldResponse.parentalPin)
                    loginResponseApi
                }
            } else {
                flowOf(loginResponseApi)
            }
        }
    }

    fun saveUserPass(user: String){
        preferenceService.savePreference(PreferenceService.USERNAME, user)
        // The password itself is never kept on the device.
        preferenceService.removePreference(PreferenceService.PASSWORD)
    }
}
