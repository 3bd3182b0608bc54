/*
 * One page of reports: the listData array fills listBean, and lastPage marks the final page.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ReportListBean(
    @Json(name = "listData")
    val listBean: List<ReportBean>?,
    val lastPage: Boolean
)
