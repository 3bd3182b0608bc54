/*
 * Wraps a page of OrderItem entries read from the listData key, together with a nullable lastPage
 * flag.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class OrderListBean(
    @Json(name = "listData")
    val listBean: List<OrderItem>?,
    val lastPage: Boolean?
)
