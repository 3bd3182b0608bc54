/*
 * Holds one report record that Moshi decodes from the JSON keys author, source, title and type,
 * any of which may be null.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Report(
    @Json(name = "author") val  author: String?,
    @Json(name = "source") val source: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "type") val type: String?
)
