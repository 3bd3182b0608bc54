/*
 * Moshi model for a list of OrderItem read from the JSON key listData, with a nullable lastPage
 * flag.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class OrderListBean(
    @Json(name = "listData")
    val listBean: List<OrderItem>?,
    val lastPage: Boolean?
)
