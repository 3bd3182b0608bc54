/*
 * Pairs an optional tag with an optional DocumentFile, both defaulting to null.
 */
package app.docs

import androidx.documentfile.provider.DocumentFile

data class DocsFile(val tag: String? = null, val documentFile: DocumentFile? = null)
