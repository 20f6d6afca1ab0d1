/*
 * Kotlin extension helpers for mapping a Flow through a suspend transform, toggling view
 * visibility, limiting snackbar lines, and converting between Date, Long milliseconds and
 * timestamp strings. The Date and Long helpers treat null as the current time, while dateToLong
 * returns null when it gets no input or input it cannot parse.
 */
package com.normevik.utils

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.normevik.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

fun <T, R> Flow<T>.flowFlatMap(transform: suspend (value: T) -> R): Flow<R> =
    map { flowOf(transform(it)) }.flattenConcat()

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also frees the view's layout space.
    this.visibility = View.GONE
}

fun Snackbar.setMaxLines(lines: Int): Snackbar {
    val tv: TextView = this.view.findViewById(R.id.snackbar_text) as TextView
    tv.maxLines = lines
    // Returns the same snackbar so calls can be chained.
    return this
}

fun Date?.format(format: String): String {
    // A null date formats the current time.
    return SimpleDateFormat(format, Locale.getDefault()).format(this ?: Date())
}

fun Long?.toDate(): Date {
    // A non-null value is read as milliseconds. Null means now.
    val msTime = this ?: System.currentTimeMillis()
    val calendar = Date()
    calendar.time = msTime
    return calendar
}

fun String?.dateToLong(): Long? {
    if (!this.isNullOrEmpty()) {
        // The pattern expects milliseconds and an ISO zone designator such as Z or +01.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
        try {
            val dateString = dateFormat.parse(this)
            return dateString.time
        } catch (e: Exception) {
        }
    }
    // Reached for null or empty input, and also when parsing throws.
    return null
}
