/*
 * Screen that asks the backend to recover a forgotten password. A tap on the button sends the
 * typed user name, and the reply's message appears in tvResult, coloured by success or failure.
 * The request runs on the io scheduler and its result is shown on the main executor. onDestroy
 * disposes the latest request.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.normevik.R
import com.normevik.domain.services.SingletonRetrofit
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Recovers a forgotten password: the backend sends the user a way to reset it.
 */
class RememberActivity : AppCompatActivity() {
    /**
     * Holds only the latest request: a second tap replaces the reference, so onDestroy disposes
     * just that one.
     */
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remember)
        findViewById<Button>(R.id.btRemember).setOnClickListener { remember() }
    }

    private fun remember() {
        val result = findViewById<TextView>(R.id.tvResult)
        // The user name is read when the button is tapped; the two true flags and the device
        // string are passed as they stand.
        request = SingletonRetrofit.getInstance(this).apiservice
            .getRemember(true, true, findViewById<EditText>(R.id.etUser).text.toString(), "AndroidSmartphone")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
            .subscribe({ remember ->
                result.text = remember.response.msg
                // The colour follows isSuccess, so a failed reply still shows its own message, in
                // red.
                result.setTextColor(resources.getColor(if (remember.isSuccess) R.color.colorSuccess else R.color.red))
            }, {
                // A network or parsing error shows the generic process_error text instead of a
                // reply message.
                result.setText(R.string.process_error)
                result.setTextColor(resources.getColor(R.color.red))
            })
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * The intent carries no extras, and the screen reads none.
         */
        fun getIntent(context: Context) = Intent(context, RememberActivity::class.java)
    }
}
