/*
 * A report entry decoded by Moshi, whose non-null Int status has named values in the companion.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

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
){
    /**
     * Two named status codes: checking is 1, reducing is 4.
     */
    companion object{
        const val STATUS_CHECKING = 1

        const val STATUS_REDUCING = 4
    }
}
