/*
 * Sends the password change typed into the three fields to the API. It reports the outcome with a
 * toast and a success or error colour. The Intercom launcher is hidden while this screen is open
 * and shown again on back press.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import com.normevik.R
import com.normevik.domain.password.UpdatePassword
import com.normevik.domain.services.SingletonRetrofit
import com.normevik.platform.PreferenceService
import com.normevik.utils.hideIntercom
import com.normevik.utils.showIntercom
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import timber.log.Timber

class NewPasswordActivity : NewPasswordActivityBase() {

    override fun init() {
        // The API service comes from the shared Retrofit singleton and is built with the
        // application context.
        apiService = SingletonRetrofit.getInstance(applicationContext).apiservice
        hideIntercom()
    }

    override fun resetPassword(){

        // The old, new and confirmation texts go as typed, with no local check, together with the
        // stored token.
        val singUpdatePassword = apiService.updatePassword(
            true,
            true,
            etOldPassword.text.toString(),
            etNewPassword.text.toString(),
            etConfirmPassword.text.toString(),
            preferenceService.getPreference(PreferenceService.TOKEN)
        )

        buildRequest(singUpdatePassword, object : DisposableSingleObserver<UpdatePassword?>(){
            override fun onSuccess(updatePassword: UpdatePassword?) {
                // Only a non-null response with isSuccess counts as success. A null body or a
                // false flag takes the error branch.
                if (updatePassword != null && updatePassword.isSuccess){
                    showSuccessToast(resources.getString(R.string.password_udapted))
                    // The password itself is never kept on the device.
                    preferenceService.removePreference(PreferenceService.PASSWORD)
                    setSuccessColor()
                }else{
                    showErrorToast(resources.getString(R.string.password_error))
                    setErrorColor()
                }
            }

            // Request failures are logged. The user sees user_error, which differs from the
            // password_error shown for a rejected change.
            override fun onError(throwable: Throwable) {
                Timber.e(throwable)
                showErrorToast(resources.getString(R.string.user_error))
                setErrorColor()
            }
        }, true)
    }

    companion object {

        fun getIntent(context: Context) = Intent(context, NewPasswordActivity::class.java)

    }



    /**
     * This restores the Intercom launcher hidden in init before the screen closes.
     */
    override fun onBackPressed() {
        showIntercom()
        super.onBackPressed()
    }
}
