/*
 * Helpers for local files: create a file at a path if it is absent, pick a document suffix from a
 * URL, and build a path under the root path.
 */
package app.util

import util.PathUtil
import java.io.File

object FileUtils {
fun createFile(filePath: String) = File(filePath).apply {
    if (this.exists().not()) {
        this.createNewFile()
    }
}

fun getFileSuffix(url: String): String? {
    val fileSuffix: String?
    if (url.contains(".pdf")) {
        fileSuffix = ".pdf"
    } else if (url.contains(".docx")) {
        fileSuffix = ".docx"
    } else if (url.contains(".doc")) {
        fileSuffix = ".doc"
    } else if (url.contains(".txt")) {
        fileSuffix = ".txt"
    } else {
        fileSuffix = null
    }
    return fileSuffix
}

fun buildFilePath(name: String, suffix: String): String {
    return "${PathUtil.getRootPath()}/${name}${suffix}"
}
}
