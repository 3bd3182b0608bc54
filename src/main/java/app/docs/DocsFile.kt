package app.docs

import app.file.FileEntry

/**
 * Both fields default to null, so DocsFile() is a valid empty value.
 */
data class DocsFile(val tag: String? = null, val documentFile: FileEntry? = null)
