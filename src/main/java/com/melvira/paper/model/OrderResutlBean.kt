/*
 * Moshi model with nullable orderId and state strings, either of which may be absent.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class OrderResutlBean(
    val orderId: String?,
    val state: String?
)
