/*
 * Coupon decoded by a Moshi-generated adapter; couponType, expTime, expFlag and used are non-null
 * without defaults, so JSON lacking them fails to decode.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CouponBean(
    val type: String?,
    val couponType:Int,
    val couponTypeName:String?,
    val amount: Long?,
    val discount: String?,
    val unit: String?,
    val description:String?,
    val expTime:Long,
    val expFlag: Int,
    val used: Int,
){
    /**
     * Known values for type and couponType.
     */
    companion object{
        const val TYPE_CHECK ="check"
        const val TYPE_REDUCE = "reduce"

        const val COUPON_TYPE_MONEY =1
        const val COUPON_TYPE_DISCOUNT =2
        const val COUPON_TYPE_TIMES =3
    }
}
