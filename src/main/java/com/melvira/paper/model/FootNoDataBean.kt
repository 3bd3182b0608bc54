/*
 * Footer item whose tip defaults to a fixed message when omitted.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

@Keep
data class FootNoDataBean(val tip: String? = "已显示全部")
