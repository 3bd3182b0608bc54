/*
 * Reads strings, colours and pixel dimensions through the application context and shows short
 * toasts; the toast taking a resource id first resolves it with getString and then shows it as
 * text.
 */
package app.util

import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.ralvovio.paperwalk.App

/**
 * Resources and toasts through the application context.
 */
object ResourceHelper {
    fun getString(@StringRes id: Int, vararg args: Any?): String = App.CONTEXT.getString(id, *args)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(App.CONTEXT, id)

    fun getDimen(@DimenRes id: Int): Int = App.CONTEXT.resources.getDimensionPixelSize(id)

    fun showToast(@StringRes id: Int) = showToast(getString(id))

    fun showToast(message: String?) {
        Toast.makeText(App.CONTEXT, message, Toast.LENGTH_SHORT).show()
    }
}
