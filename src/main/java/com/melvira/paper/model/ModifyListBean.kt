/*
 * Moshi model for a list of ModifyBean read from the JSON key listData, with a nullable lastPage
 * flag.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ModifyListBean(
    @Json(name = "listData")
    val listBean: List<ModifyBean>?,
    val lastPage: Boolean?
)
