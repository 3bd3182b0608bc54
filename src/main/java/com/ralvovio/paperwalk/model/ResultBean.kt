package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

/**
 * 请求结果
 *
 */
@Keep
sealed class ResultBean<out T> {

    @Keep
    data class Success<out T>(val data: T?, val msg: String?) : ResultBean<T>()

    /**
     * Error extends ResultBean<Nothing>, so it fits any ResultBean<T> through out variance.
     */
    @Keep
    data class Error(val exception: Exception?) : ResultBean<Nothing>()

    /**
     * Error prints only the exception message, or "null" when it is missing.
     */
    final override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=${this.data}]"
            is Error -> "${this.exception?.message}"
            else -> ""
        }
    }
}
