/*
 * Moshi-parsed record of an Int state with an optional title and url.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ReduceTempData(val state: Int,
                          val title: String?,
                          val url: String?)
