/*
 * Title and content row; changeTxtColor defaults to false but may also be null.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class ReduceListBean(val title: String?,
                          val content: String?,
                          val changeTxtColor: Boolean? = false)
