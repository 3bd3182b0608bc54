/*
 * Groups unionId and ppu with the nested User profile, all nullable.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UserLoginInfo(
    var unionId: String?,
    var ppu: String?,
    var user:User?
)
