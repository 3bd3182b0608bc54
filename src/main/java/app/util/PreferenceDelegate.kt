/*
 * Property delegate that reads and writes one key in the private "paperwalk" preferences file,
 * which is fetched anew on every access.
 */
package app.util

import android.content.Context
import com.ralvovio.paperwalk.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's shared preferences under [key].
 */
class PreferenceDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {
    private val prefs get() = App.CONTEXT.getSharedPreferences("paperwalk", Context.MODE_PRIVATE)

    /**
     * The getter picks by the default's runtime type, so a default of 0L reads with getLong, while
     * a String or null default reads with getString.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Long -> prefs.getLong(key, default)
        is Int -> prefs.getInt(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        else -> prefs.getString(key, default as String?)
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // The setter picks by the value's type and saves with apply, which writes asynchronously.
        prefs.edit().apply {
            when (value) {
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value as String?)
            }
        }.apply()
    }
}
