/*
 * Holds update-check data from JSON in mutable nullable fields, with two derived non-null flags.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class UpdateInfoBean {
    var needUpdate: Boolean? = false
    var forceUpdate: Int? = 0 // 是否强制更新 0:否 1:是
    var updateTitle: String? = null
    var updateDesc: String?=null
    var newVersion: String? = null
    var apkUrl: String? = null
    var apkMD5: String? = null
    var updateInLocal: Boolean? = false
    var localSavePath: String? = null

    /**
     * Only exactly 1 counts as forced; 0, null or any other value gives false.
     */
    val isForceUpdate get() = forceUpdate == 1
    /**
     * A null updateInLocal reads as false.
     */
    val isUpdateInLocal get() = updateInLocal ?: false
}
