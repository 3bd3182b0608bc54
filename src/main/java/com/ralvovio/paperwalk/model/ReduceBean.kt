/*
 * Describes one reduction order that Moshi parses from JSON and that passes between components as
 * a Parcelable.
 */
package com.ralvovio.paperwalk.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ReduceBean(val title: String?,
                      val reportNo: String?,
                      val amount: Double,
                      val orderNo: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReduceBean> = ReduceBeanCreator()
    }

    class ReduceBeanCreator : Parcelable.Creator<ReduceBean> {
        /**
         * Reads the four values in the exact order writeToParcel writes them: string, string,
         * double, string. Changing one side alone would shift every later value.
         */
        override fun createFromParcel(parcel: Parcel): ReduceBean = ReduceBean(
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ReduceBean?> = arrayOfNulls(size)
    }

    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(reportNo)
        parcel.writeDouble(amount)
        parcel.writeString(orderNo)
    }
}
