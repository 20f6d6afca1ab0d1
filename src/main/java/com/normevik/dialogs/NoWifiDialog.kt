package com.normevik.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.normevik.R

/**
 * Tells that playback is limited to Wi-Fi while the device is off Wi-Fi.
 */
class NoWifiDialog {
    fun createDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_no_wifi, null))
        dialog.findViewById<Button>(R.id.btAccept).setOnClickListener { dialog.dismiss() }
        return dialog
    }
}
