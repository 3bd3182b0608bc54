/*
 * Moshi-generated adapter maps a title, subtitle, icon and jump, each a nullable string that is
 * optional in JSON.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MainCateBean(
    val title: String?,
    val subTitle: String?,
    val icon: String?,
    val jump: String?
)
