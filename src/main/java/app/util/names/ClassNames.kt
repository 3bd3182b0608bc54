package app.util.names

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/** A shared cache of KClass to its Java class name. */
@JvmField
val cache: MutableMap<KClass<*>, String> = ConcurrentHashMap()

/** Returns the name of this class, depending if we already resolved it before or not. */
fun KClass<*>.nameOf(): String = cache.getOrElse(this) { resolveName() }

/**
 * Returns the name of this class after resolving it and stores it in [cache].
 * This function is called when the class is not found in [cache].
 */
fun KClass<*>.resolveName(): String {
    var name = java.name
    // Stored so later nameOf calls hit the cache; concurrent misses just write the same name
    // twice.
    cache[this] = name
    return name
}
