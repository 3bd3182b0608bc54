/*
 * Holds a nullable tip string, which is preset to a fixed message when the constructor leaves it
 * out.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class FootNoDataBean(
    val tip: String? = "已显示全部"
)
