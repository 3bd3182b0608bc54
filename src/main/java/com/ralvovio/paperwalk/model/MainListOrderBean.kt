/*
 * JSON model for an order entry: title, author, creation time, jump and image URL, all as nullable
 * strings.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MainListOrderBean(
        val title: String?,
        val author: String?,
        val createTime: String?,
        val jump: String?,//跳转链接
        val imageUrl: String?
) {
}
