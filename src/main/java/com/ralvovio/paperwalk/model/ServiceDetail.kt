/*
 * Plain data class holding a service title, a jump value and a count string.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class ServiceDetail(
    val title: String?,
    val jump: String?,
    val count: String?
)
