/*
 * Holds one report's author, source, title and type, read from JSON by Moshi; every field may be
 * null.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Report(
    @Json(name = "author")
    val author: String?,
    @Json(name = "source")
    val source: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "type")
    val type: String?
)
