/*
 * Holds one payment order's parameters. A Moshi-generated adapter reads them from JSON and maps
 * server keys onto these property names, and the class crosses Android components as a Parcelable.
 * writeToParcel and OrderBeanParcelCreator share one parcel layout of twelve nullable strings in
 * constructor order, so they must change together.
 */
package com.ralvovio.paperwalk.model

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
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order. Null values are written as well, so readString
     * returns null in the same slot on the reading side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(parterId)
            writeString(nonceStr)
            writeString(wxPackage)
            writeString(paySign)
            writeString(prePayId)
            writeString(timeStamp)
            writeString(payOrderid)
            writeString(signType)
            writeString(channel)
            writeString(payInfoStr)
            writeString(productid)
            writeString(appid)
        }
    }

    class OrderBeanParcelCreator : Parcelable.Creator<OrderBean> {
        override fun createFromParcel(source: Parcel): OrderBean {
            return source.run {
                // Reads the values back by position, so the first string fills parterId and the
                // twelfth fills appid. Moving any write in writeToParcel would shift every later
                // value.
                OrderBean(
                    readString(), readString(), readString(), readString(),
                    readString(), readString(), readString(), readString(), readString(),
                    readString(), readString(), readString()
                )
            }

        }

        override fun newArray(size: Int): Array<OrderBean?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderBean> = OrderBeanParcelCreator()
    }
}
