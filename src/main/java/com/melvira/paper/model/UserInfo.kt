/*
 * Holds a user's profile and membership fields, each mapped to the JSON key of the same name; sex
 * and isMember default to 0 when no value is supplied.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class UserInfo(
    //用户昵称
    @Json(name = "nickName")
    val nickName: String?,
    //用户头像
    @Json(name = "headPhoto")
    val headPhoto: String?,
    //用户类型
    @Json(name = "userType")
    val userType: Int?,
    //性别
    @Json(name = "sex")
    val sex: Int = 0,
    //会员标记
    @Json(name = "isMember")
    val isMember: Int = 0,
    //VIP会员到期时间
    @Json(name = "expTime")
    val expTime: Long?,
    //会员跳转链接
    @Json(name = "vipJump")
    val vipJump: String?
)
