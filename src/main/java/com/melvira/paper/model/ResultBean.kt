/*
 * Wraps an outcome as either Success, holding nullable data and a message, or Error, holding a
 * nullable exception.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

@Keep
sealed class ResultBean<out T> {
    @Keep
    data class Success<out T>(val data: T?, val msg: String?) : ResultBean<T>() {
        override fun toString(): String {
            return "Success(data=$data, msg=$msg)"
        }
    }

    @Keep
    data class Error(val exception: Exception?) : ResultBean<Nothing>() {
        override fun toString(): String {
            return "Error(exception=$exception)"
        }
    }

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> exception?.message.toString()
            else -> ""
        }
    }
}
