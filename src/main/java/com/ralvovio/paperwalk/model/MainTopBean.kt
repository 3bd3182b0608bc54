/*
 * JSON model pairing a nullable image URL with a nullable jump string.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MainTopBean(
        val imageUrl: String?,
        val jump: String?)
