/*
 * Writes event keys, with optional parameters, to the debug log under the UmLog tag; log passes
 * null parameters.
 */
package app.util

import android.util.Log

object UmLogger {

    fun log(key: String) {
        logWithParams(key, null)
    }

    fun logWithParams(key: String, params: Map<String, String>?) {
        if (params != null) {
            Log.d("UmLog", "key:$key,params$params")
        } else {
            Log.d("UmLog", "key:$key")
        }
    }


}
