/*
 * Pairs a nullable article number and order number, with a generated Moshi JSON adapter.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UploadFileBean(
    val articleNo:String?,
    val orderNo:String?
){

}
