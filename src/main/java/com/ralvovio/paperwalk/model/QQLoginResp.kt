/*
 * Parses a QQ login reply, mapping the snake_case keys access_token and openid onto nullable
 * properties.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class QQLoginResp(@Json(name = "access_token")
                       val accessToken: String?,
                       @Json(name = "openid")
                       val openid: String?)
