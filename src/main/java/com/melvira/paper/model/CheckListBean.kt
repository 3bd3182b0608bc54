/*
 * Page of check entries read from the listData JSON key, with a last-page flag.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CheckListBean(
    @Json(name = "listData")
    val listBean: List<CheckBean?>?,
    val lastPage: Boolean?
)
