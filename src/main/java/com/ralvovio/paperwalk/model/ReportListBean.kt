/*
 * One page of report entries decoded by Moshi, with the JSON key listData read into listBean.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ReportListBean(
    @Json(name = "listData") val listBean: List<ReportBean>?,
    val lastPage: Boolean
)
