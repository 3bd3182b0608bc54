/*
 * Moshi-generated adapter maps one check record; every field is a nullable string, so JSON keys
 * that are absent decode to null.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CheckBean(
    val jump: String?,
    val author: String?,
    val createTime: String?,
    val orderId: String?,
    val realpay: String?,
    val status: String?,
    val title: String?,
    val type: String?
)
