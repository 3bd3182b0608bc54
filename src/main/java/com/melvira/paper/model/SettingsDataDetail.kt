/*
 * Holds one settings entry's title, title colour, image and jump value, all nullable.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

@Keep
data class SettingsDataDetail(
    val title: String?,
    val titleColor: String?,
    val image: String?,
    val jump: String?
)
