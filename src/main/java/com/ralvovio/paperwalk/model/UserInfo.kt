/*
 * Holds profile and membership fields, each mapped from a JSON key of the same name; sex and
 * isMember default to 0 when a constructor call omits them.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class UserInfo(
        @Json(name = "nickName")
        val nickName: String?,
        @Json(name = "headPhoto")
        val headPhoto: String?,
        @Json(name = "userType")
        val userType: Int?,
        @Json(name = "sex")
        val sex: Int = 0,
        @Json(name = "isMember")
        val isMember: Int = 0,
        @Json(name = "expTime")
        val expTime: Long?,
        @Json(name = "vipJump")
        val vipJump: String?
)
