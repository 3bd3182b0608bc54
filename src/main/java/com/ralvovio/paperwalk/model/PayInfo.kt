/*
 * Carries one payment order: a generated Moshi adapter builds it from JSON, and the hand-written
 * Parcelable code lets it move between Android components, with writeToParcel and PayInfoCreator
 * walking the same twelve fields in the same order.
 */
package com.ralvovio.paperwalk.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlin.jvm.Transient
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PayInfo(
    val status: String?,
    val author: String?,
    val title: String?,
    val orderNo: String?,
    val orderDesc: String?,
    val amount: Double,
    val sourceAmount: Double,
    val payType: Int = 0,
    val payWay: Int = 0,
    val itemName: String?,
    //优惠活动描述
    val discountDesc: String?,
    @Transient
    var detectMode: String? = "check"
) : Parcelable {

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android needs in order to unparcel this
         * class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfo> = PayInfoCreator()
    }

    override fun describeContents(): Int = 0

    class PayInfoCreator : Parcelable.Creator<PayInfo> {
        /**
         * Values are read by position, so each read must match the type and slot used in
         * writeToParcel; a null string that was written comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): PayInfo = PayInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<PayInfo?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(author)
        parcel.writeString(title)
        parcel.writeString(orderNo)
        parcel.writeString(orderDesc)
        parcel.writeDouble(amount)
        parcel.writeDouble(sourceAmount)
        parcel.writeInt(payType)
        parcel.writeInt(payWay)
        parcel.writeString(itemName)
        parcel.writeString(discountDesc)
        // detectMode is transient, so Moshi skips it and a parsed object keeps the default
        // "check", but the parcel still carries whatever value was set.
        parcel.writeString(detectMode)
    }
}
