/*
 * Base of the password change screen. onCreate inflates the form, keeps its three fields, wires
 * the save button to resetPassword, and then calls init for the subclass's own setup. Subclasses
 * send requests through buildRequest, which can disable the save button while a request runs; the
 * toast and colour helpers report the outcome. All requests go into one CompositeDisposable that
 * onDestroy disposes, so no observer is called after the screen is gone.
 */
package com.normevik.activities

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.normevik.R
import com.normevik.domain.services.ApiService
import com.normevik.platform.PreferenceService
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.inject

/**
 * The password change form: the current password and the new one twice; saving sends them through
 * [resetPassword].
 */
abstract class NewPasswordActivityBase : AppCompatActivity() {

    /**
     * This lateinit field is never assigned here, so a subclass has to set it, for example in
     * init, before any request uses it.
     */
    lateinit var apiService: ApiService
    val preferenceService: PreferenceService by inject()
    lateinit var etOldPassword: EditText
    lateinit var etNewPassword: EditText
    lateinit var etConfirmPassword: EditText
    private val requests = CompositeDisposable()

    abstract fun init()

    abstract fun resetPassword()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_password)
        etOldPassword = findViewById(R.id.etOldPassword)
        etNewPassword = findViewById(R.id.etNewPassword)
        etConfirmPassword = findViewById(R.id.etConfirmPassword)
        findViewById<Button>(R.id.btSave).setOnClickListener { resetPassword() }
        // init runs last so that subclasses can rely on the field references assigned above.
        init()
    }

    /**
     * Runs the request off the main thread and hands its outcome to the observer on it.
     */
    fun <T> buildRequest(single: Single<T & Any>, observer: DisposableSingleObserver<T>, showLoading: Boolean) {
        // With showLoading true the button stays off until doFinally runs; with false it stays
        // enabled, and doFinally sets it enabled in both cases.
        findViewById<Button>(R.id.btSave).isEnabled = !showLoading
        // The work runs on the io pool, while the observer and doFinally run on the main executor,
        // which they need in order to touch views.
        requests.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
            .doFinally { findViewById<Button>(R.id.btSave).isEnabled = true }
            .subscribeWith(observer))
    }

    fun showSuccessToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showErrorToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun setSuccessColor() = setFieldsColor(R.color.colorSuccess)

    fun setErrorColor() = setFieldsColor(R.color.red)

    private fun setFieldsColor(color: Int) {
        // The same colour goes to all three fields; resources.getColor(Int) reads it without a
        // theme.
        listOf(etOldPassword, etNewPassword, etConfirmPassword).forEach { it.setTextColor(resources.getColor(color)) }
    }

    override fun onDestroy() {
        // Disposing before super stops pending requests from delivering into a finished activity.
        requests.dispose()
        super.onDestroy()
    }
}
