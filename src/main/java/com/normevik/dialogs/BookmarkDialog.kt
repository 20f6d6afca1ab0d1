/*
 * Builds and shows a modal dialog that offers to resume playback from a saved position or to start
 * from the beginning, and reports the choice through a callback. The layout is inflated and filled
 * with the bookmark title, then the dialog is created. Each button listener dismisses the dialog
 * before it invokes the callback with either the saved position or "0".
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
import com.normevik.utils.TimeUtils

class BookmarkDialog {
    companion object {
        fun createDialog(
            titleBookmark: String,
            position: String,
            context: Context,
            onAcceptListener: (position: String) -> Unit
        ) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_bookmark, null)

            val message: TextView = view.findViewById(R.id.message)
            val btnBookmark: Button = view.findViewById(R.id.btnBookmark)
            val btnFromStart: Button = view.findViewById(R.id.btnFromStart)
            val btCancel: ImageView = view.findViewById(com.guigo.guigotv.R.id.btCancel)

            message.text =
                context.resources.getString(R.string.bookmark_dialog_description, titleBookmark)

            builder.setView(view)
            // The dialog is created before the listeners are attached so that each click lambda
            // can capture it and dismiss it.
            val dialog = builder.create()

            // An empty position or "0" counts as no bookmark, so the resume button is hidden. Any
            // other value must parse as an Int, or toInt throws before the dialog is shown. For
            // example, "90000" is formatted by TimeUtils into the button label.
            if (position.isNotEmpty() && position != "0") {
                btnBookmark.text = context.resources.getString(
                    R.string.bookmark_btn,
                    TimeUtils.milisToHourMinutesSeconds(position.toInt())
                )
                btnBookmark.setOnClickListener {
                    dialog.dismiss()

                    onAcceptListener.invoke(position)
                }
            } else {
                btnBookmark.visibility = View.GONE
            }

            btnFromStart.setOnClickListener {
                dialog.dismiss()

                // Starting over is reported as the string "0", the same value that hides the
                // resume button.
                onAcceptListener.invoke("0")
            }

            btCancel.setOnClickListener {
                dialog.dismiss()
            }


            dialog.show()
        }
    }
}
