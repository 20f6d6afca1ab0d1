/*
 * Shows a confirmation dialog for removing recordings. The title, message and accept-button texts
 * are chosen from the recording type and from whether several items are affected. The layout is
 * inflated and its texts are set, and then the dialog is created. The accept button dismisses the
 * dialog and then runs the callback, while the cancel icon only dismisses it.
 */
package com.normevik.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.channel.RecordingType

class DeleteRecordingDialog {
    companion object {

        fun createDialog(
            recordingType: RecordingType,
            plural: Boolean,
            context: Context,
            onAcceptListener: () -> Unit
        ) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_recording, null)

            val title: TextView = view.findViewById(R.id.title)
            val message: TextView = view.findViewById(R.id.message)
            val btCancel: ImageView = view.findViewById(com.guigo.guigotv.R.id.btCancel)
            val btAccept: Button = view.findViewById(com.guigo.guigotv.R.id.btAccept)

            // Only RECORDED selects the delete strings, and every other RecordingType falls into
            // the cancel branch. For example, any non-RECORDED type with plural set to true shows
            // cancel_recording_item_plural in both the title and the button.
            when (recordingType) {
                RecordingType.RECORDED -> {
                    if (plural) {
                        title.setText(R.string.delete_recording_item_plural)
                        message.setText(R.string.delete_recording_item_plural_message)
                        // The accept button reuses the title string in each of the four cases, so
                        // changing one of those strings changes both places.
                        btAccept.setText(R.string.delete_recording_item_plural)
                    } else {
                        title.setText(R.string.delete_recording_item)
                        message.setText(R.string.delete_recording_item_message)
                        btAccept.setText(R.string.delete_recording_item)
                    }
                }
                else -> {
                    if (plural) {
                        title.setText(R.string.cancel_recording_item_plural)
                        message.setText(R.string.cancel_recording_item_plural_message)
                        btAccept.setText(R.string.cancel_recording_item_plural)
                    } else {
                        title.setText(R.string.cancel_recording_item)
                        message.setText(R.string.cancel_recording_item_message)
                        btAccept.setText(R.string.cancel_recording_item)
                    }
                }
            }

            builder.setView(view)
            // The dialog is created after the texts are set and before the listeners, so the
            // lambdas can capture it.
            val dialog = builder.create()

            btAccept.setOnClickListener {
                dialog.dismiss()

                // The callback runs only after dismissal, and cancelling never invokes it.
                onAcceptListener.invoke()
            }

            btCancel.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }
    }
}
