/*
 * Describes one report list entry from JSON, with nullable text fields, a required Int status and
 * named status values.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects JSON lacking status, since it is a non-null Int with no
 * default.
 */
@Keep
@JsonClass(generateAdapter = true)
data class ReportBean(
    val type: String?,
    val title: String?,
    val reportNo: String?,
    val status: Int,
    val statusDesc: String?,
    val createTime: Long?,
    val jump: String?,
    val repeat: String?
) {
    companion object {
        const val STATUS_CHECKING = 1 // 检测中
        const val STATUS_REDUCING = 4
    }
}
