/*
 * Holds a service entry's title, jump value and count, all nullable.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

@Keep
data class ServiceDetail(
    val title: String?,
    val jump: String?,
    val count: String?
)
