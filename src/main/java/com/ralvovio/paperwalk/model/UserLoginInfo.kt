/*
 * Pairs the login identifiers unionId and ppu with a nested User, using a generated Moshi adapter.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UserLoginInfo(
        var unionId: String?,
        var ppu: String?,
        var user: User?
)
