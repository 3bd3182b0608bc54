/*
 * Moshi model for one order entry. Because amount, itemServiceType and status are non-null
 * primitives, the generated adapter fails when JSON lacks them, while every other field may be
 * absent or null.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class OrderItem constructor(
    @Json(name = "amount") val amount: Long,
    @Json(name = "gmtCreate")
    val gmtCreate: Long?,
    @Json(name = "itemId")
    val itemId: Int?,
    @Json(name = "itemName")
    val itemName: String?,
    @Json(name = "itemServiceType")
    val itemServiceType: Int,
    @Json(name = "itemServiceTypeDesc")
    val itemServiceTypeDesc: String?,
    @Json(name = "itemUrl")
    val itemUrl: String?,
    @Json(name = "orderNo")
    val orderNo: String?,
    @Json(name = "report") val report: Report?,
    @Json(name = "status")
    val status: Int,
    @Json(name = "statusDesc")
    val statusDesc: String?
) {
    /**
     * Known codes for status. statusDesc holds a separate text value for it.
     */
    companion object {
        const val STATUS_NOT_PAY = 10
        const val STATUS_PAID = 20
        const val STATUS_FINISH = 30
        const val STATUS_CANCEL = 99
    }
}
