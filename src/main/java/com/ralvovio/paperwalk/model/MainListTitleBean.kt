/*
 * JSON model for a title entry: nullable title text plus a jump string.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MainListTitleBean(
        val title: String?,
        val jump: String?//跳转链接
) {

}
