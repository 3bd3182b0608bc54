/*
 * Holds only a nullable title for a settings tag.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

@Keep
data class SettingsTagDetail(
    val title: String?
)
