package util

import android.content.Context
import com.ralvovio.paperwalk.App

/** Values kept in named shared-preferences files. */
object PrefsStore {
    private fun prefs(file: String) = App.CONTEXT.getSharedPreferences(file, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(file: String, key: String, value: String) = prefs(file).edit().putString(key, value).apply()

    @JvmStatic
    fun get(file: String, key: String, default: Any): Any = prefs(file).all[key] ?: default
}
