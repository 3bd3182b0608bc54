/*
 * Plain data class wrapping a single nullable settings tag title.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class SettingsTagDetail(
    val title: String?,
)
