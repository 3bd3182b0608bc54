package util

import com.ralvovio.paperwalk.App

object PathUtil {
    /** The app's own folder on external storage (its internal files folder where there is none). */
    @JvmStatic
    fun getRootPath(): String = (App.CONTEXT.getExternalFilesDir(null) ?: App.CONTEXT.filesDir).absolutePath
}
