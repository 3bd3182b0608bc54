/*
 * Carries a report's title, state, and PDF and ZIP URLs read from JSON.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ReportTempBean(
    val title: String?,
    val state: Int?,
    val pdfurl: String?,
    val zipurl: String?
) {
    /**
     * These vars start null and sit outside the constructor, so equals, hashCode and copy ignore
     * them.
     */
    var type: String? = null
    var fileUrl: String? = null
    var filePath: String? = null
    var fileName: String? = null

}
