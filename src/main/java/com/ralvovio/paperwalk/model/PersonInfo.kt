package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import y8.g_2
import y8.i_2

/**
 * All three members are nullable, so callers must handle each list or userInfo being absent.
 */
@i_2(generateAdapter = true)
@Keep
data class PersonInfo(
    @g_2(name = "itemList")
    val serviceData: List<ServiceDetail>?,
    @g_2(name = "userInfo")
    val userInfo: UserInfo?,
    @g_2(name = "listData")
    val listData: List<SettingsDataDetail>?
)
