/*
 * Represents one page of CouponBean records read from the JSON key listData, along with a flag
 * marking the last page.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CouponListBean(
    @Json(name = "listData")
    val listBean: List<CouponBean>?,
    val lastPage: Boolean?
)
