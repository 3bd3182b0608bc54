package util

import androidx.core.text.HtmlCompat

object HtmlUtil {
    @JvmStatic
    fun fromHtml(html: String?): CharSequence = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
