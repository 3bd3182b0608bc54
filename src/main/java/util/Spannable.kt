/*
 * Sets a TextView's text with a foreground color, taken from a color resource, applied to one
 * character range.
 */
package util

import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Colors from start to the end of the text.
 */
fun TextView.setColoredText(text: String, @ColorRes resId: Int, start: Int) =
    setColoredTextRange(text, resId, start, text.length)

fun TextView.setColoredTextRange(text: String, @ColorRes resId: Int, start: Int, end: Int) {
    val string = SpannableString(text)
    // start and end must satisfy 0 ≤ start ≤ end ≤ text length, or setSpan throws.
    // Exclusive-exclusive means text inserted at either edge stays uncolored.
    string.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context, resId)),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setText(string)
}
