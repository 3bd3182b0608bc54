package com.melvira.paper.model

import androidx.annotation.Keep

/**
 * Every field is nullable and mutable; this is the user nested in UserLoginInfo.
 */
@Keep
data class User(
    // 用户昵称
    var nickName: String?,
    // 用户类型
    var userType: Int?,
    // 用户ID
    var userId: Long?,
    //用户头像 url
    var headPhoto:String?
)
