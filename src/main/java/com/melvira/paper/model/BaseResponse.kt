/*
 * Generic response envelope: status code, optional message and success flag around typed data.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

@Keep
data class BaseResponse<out T>(
    val code: Int,
    val message: String?,
    val data: T?,
    val success: Boolean?
)
