/*
 * Carries an article number and order number, read or written by a generated Moshi adapter.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UploadFileBean(val articleNo: String?, val orderNo: String?)
