/*
 * Plain holder for a push message; only msg has no default.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class PushData(val data: String? = null,
                    val msg: String?,
                    val title: String? = null,
                    val type: Int = 0)
