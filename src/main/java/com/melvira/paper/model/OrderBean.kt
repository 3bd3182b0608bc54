/*
 * Holds the fields of a payment order parsed by Moshi, where several JSON keys map to differently
 * named properties, such as "package" to wxPackage, because package is a Kotlin keyword. It is
 * passed between Android components through a hand-written Parcelable: writeToParcel writes the
 * twelve strings in constructor order, and CREATOR reads them back in that same order. The two
 * lists must stay aligned because the data is positional.
 */
package com.melvira.paper.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class OrderBean(
    @Json(name = "partnerId")
    val parterId: String?,
    @Json(name = "nonceStr")
    val nonceStr: String?,
    @Json(name = "package")
    val wxPackage: String?,
    @Json(name = "sign")
    val paySign: String?,
    @Json(name = "prepayId")
    val prePayId: String?,
    @Json(name = "timeStamp")
    val timeStamp: String?,
    @Json(name = "payNo")
    val payOrderid: String?,
    val signType: String?,
    val channel: String?,
    @Json(name = "body")
    val payInfoStr: String?,
    val productid: String?,
    val appid: String?
) : Parcelable {

    /**
     * 0 means the parceled contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel stores no field names, so the order of these writes must match the reads in
     * createFromParcel. Swapping two lines would silently swap values such as paySign and
     * prePayId. A null property is written and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(parterId)
        parcel.writeString(nonceStr)
        parcel.writeString(wxPackage)
        parcel.writeString(paySign)
        parcel.writeString(prePayId)
        parcel.writeString(timeStamp)
        parcel.writeString(payOrderid)
        parcel.writeString(signType)
        parcel.writeString(channel)
        parcel.writeString(payInfoStr)
        parcel.writeString(productid)
        parcel.writeString(appid)
    }

    /**
     * Naming the companion CREATOR gives OrderBean the static CREATOR field that Android looks up
     * when it unparcels the object.
     */
    companion object CREATOR : Parcelable.Creator<OrderBean> {
        /**
         * The twelve reads fill the constructor parameters by position. For example, the seventh
         * read becomes payOrderid because payOrderid was the seventh value written.
         */
        override fun createFromParcel(parcel: Parcel): OrderBean {
            return OrderBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
