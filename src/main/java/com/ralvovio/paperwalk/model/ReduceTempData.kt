package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import y8.i_2

/**
 * Only state is non-null; title and url may be absent.
 */
@i_2(generateAdapter = true)
@Keep
data class ReduceTempData(val state: Int,
                          val title: String?,
                          val url: String?)
