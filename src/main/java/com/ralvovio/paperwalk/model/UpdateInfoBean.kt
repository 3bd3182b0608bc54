/*
 * Update information decoded by Moshi, whose helpers turn nullable fields into plain Booleans.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 更新信息
 *
 */
@Keep
@JsonClass(generateAdapter = true)
class UpdateInfoBean() {
    // 是否需要更新
    var needUpdate: Boolean? = false

    // 新版本
    var newVersion: String? = null

    // 是否强制更新 （1：强制更新 0：普通更新）
    var forceUpdate: Int? = 0

    /**
     * forceUpdate 1 gives true; 0 or null gives false.
     */
    fun isForceUpdate(): Boolean {
        return forceUpdate != null && forceUpdate == 1
    }

    // 更新标题
    var updateTitle: String? = null

    // 更新描述
    var updateDesc: String? = null

    // apk文件下载地址
    var apkUrl: String? = null

    // apk文件md5值
    var apkMD5: String? = null

    // 本地保存路径
    var localSavePath: String? = null

    // 是否从本地更新apk文件 (不传为false)
    var updateInLocal: Boolean? = needUpdate

    /**
     * A null updateInLocal reads as false; its default copies needUpdate's initial false, not any
     * later change to needUpdate.
     */
    val isUpdateInLocal: Boolean
        get() = updateInLocal ?: false

}
