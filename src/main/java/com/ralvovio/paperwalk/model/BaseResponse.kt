/*
 * Generic envelope holding a status code, an optional message, a success flag and a payload of
 * type T.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class BaseResponse<out T>(
    val code: Int,
    val message: String?,
    val data: T?,
    val success:Boolean?
)
