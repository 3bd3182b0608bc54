/*
 * Plain data class holding a settings entry's title, title colour, image and jump.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class SettingsDataDetail(
    val title: String?,
    val titleColor: String?,
    val image: String?,
    val jump: String?
)
