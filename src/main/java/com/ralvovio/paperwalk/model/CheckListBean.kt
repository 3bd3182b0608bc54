/*
 * Represents one page of CheckBean records read from the JSON key listData, along with a flag
 * marking the last page.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CheckListBean(
    @Json(name = "listData")
    val listBean: List<CheckBean>?,
    val lastPage: Boolean?
)
