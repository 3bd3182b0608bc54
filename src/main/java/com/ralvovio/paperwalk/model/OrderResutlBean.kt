/*
 * Holds an order's id and state as two nullable strings read from JSON.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class OrderResutlBean(
    val orderId: String?,
    val state: String?
)
