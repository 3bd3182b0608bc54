/*
 * Key-value property store backed by a concurrent map, where setProperty casts each value to Any.
 */
package di.definition

import java.util.concurrent.ConcurrentHashMap

data class Properties(
    val data: MutableMap<String, Any> = ConcurrentHashMap()
) {
    fun <T> setProperty(key: String, value: T) {
        data[key] = value as Any
    }
}
