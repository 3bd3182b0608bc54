/*
 * Holds one shared KoinModule for the whole process: setApp stores it once and throws on any
 * second call, while getApp throws until a module has been set.
 */
package app.koin

import app.error.NetworkException
import eb.KoinModule

object AppHolder {
    @JvmField
    var app: KoinModule? = null

    @JvmStatic
    fun getApp(): KoinModule {
        return app ?: throw IllegalStateException("KoinApplication has not been started")
    }

    @JvmStatic
    fun setApp(koinApplication: KoinModule) {
        app?.let {
            throw NetworkException("A Koin Application has already been started")
        }
        this.app = koinApplication
    }

}
