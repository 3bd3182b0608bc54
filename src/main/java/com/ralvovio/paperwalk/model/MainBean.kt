/*
 * Moshi-generated adapter maps the JSON keys topData, listData and lastPage onto the top entries,
 * the list entries and the last-page flag; a missing key decodes to null.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MainBean(
    @Json(name = "topData")
    val mainTopBean: List<MainTopBean>?,
    @Json(name = "listData")
    val mainListBean: List<MainListBean>?,
    @Json(name = "lastPage")
    val lastPage: Boolean?
)
