/*
 * Report record decoded by Moshi, holding a title, a state and two URLs.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ReportTempBean(
    val title: String?,
    val state: Int?,
    val pdfurl: String?,
    val zipurl: String?,
) {
    /**
     * These vars sit outside the constructor, so equals, hashCode, copy and toString leave them
     * out.
     */
    var type: String? = null
    var fileUrl: String? = null
    var filePath: String? = null
    var fileName: String? = null
}
