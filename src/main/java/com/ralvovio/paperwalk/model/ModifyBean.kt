/*
 * JSON model for one list item made of eight nullable strings, so values such as orderId, realpay
 * and status stay as text.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ModifyBean(
        val jump: String?,
        val author: String?,
        val createTime: String?,
        val orderId: String?,
        val realpay: String?,
        val status: String?,
        val title: String?,
        val type: String?) {
}
