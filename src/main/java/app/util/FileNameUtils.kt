package app.util

object FileNameUtils {
    /** [name] with the characters that file systems refuse replaced by '_'. */
    fun sanitize(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\u0000-\\u001f]"), "_").trim()
}
