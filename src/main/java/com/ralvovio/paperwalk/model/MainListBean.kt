/*
 * Main-list row parsed by Moshi codegen: a type string and four nullable parts, each defaulting to
 * null so the JSON may omit it.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MainListBean(
        var type: String? = null,
        var mainListCheckBean: MainListCheckBean? = null,
        var mainListCateBean: List<MainCateBean>? = null,
        var mainListTitleBean: MainListTitleBean? = null,
        var mainListOrderBean: MainListOrderBean? = null
) {

}
