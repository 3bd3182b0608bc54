package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import y8.g_2
import y8.i_2

/**
 * Both values are nullable, so check each before using the login result.
 */
@i_2(generateAdapter = true)
@Keep
data class QQLoginResp(@g_2(name = "access_token")
                       val accessToken: String?,
                       @g_2(name = "openid")
                       val openid: String?)
