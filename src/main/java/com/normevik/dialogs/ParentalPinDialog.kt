package com.normevik.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.normevik.R

/**
 * Asks for the household's parental PIN before content above the profile's rating plays.
 */
class ParentalPinDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_parental_pin)
    }

    /** The PIN entered. */
    val code: String
        get() = findViewById<EditText>(R.id.etPin).text.toString()

    fun setAcceptListener(listener: View.OnClickListener) {
        findViewById<Button>(R.id.btAccept).setOnClickListener(listener)
    }

    /** Marks the PIN entered as wrong. */
    fun setKoBackground() {
        findViewById<EditText>(R.id.etPin).apply {
            setBackgroundResource(R.drawable.edittext_background_ko)
            text.clear()
        }
    }
}
