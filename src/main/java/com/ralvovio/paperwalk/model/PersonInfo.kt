/*
 * Holds a user profile response; Json names map the keys itemList, userInfo and listData onto
 * these properties, each null when absent.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PersonInfo(
    @Json(name = "itemList")
    val serviceData: List<ServiceDetail>?,
    @Json(name = "userInfo")
    val userInfo: UserInfo?,
    @Json(name = "listData")
    val listData: List<SettingsDataDetail>?
)
