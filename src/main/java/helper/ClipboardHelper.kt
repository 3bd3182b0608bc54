package helper

import android.content.ClipboardManager
import android.content.Context
import com.ralvovio.paperwalk.App

object ClipboardHelper {
    /** The text on the clipboard, or "" when it holds none. */
    fun getClipboardText(): String {
        val clipboard = App.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return ""
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(App.CONTEXT).toString() else ""
    }
}
