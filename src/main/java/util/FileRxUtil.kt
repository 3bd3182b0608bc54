package util

import io.reactivex.Observable
import java.io.File
import java.io.FileNotFoundException

object FileRxUtil {
    /** Emits the file's path once it exists, or fails. */
    @JvmStatic
    fun fromFile(file: File): Observable<String> = Observable.fromCallable {
        if (!file.exists()) throw FileNotFoundException(file.path)
        file.path
    }
}
