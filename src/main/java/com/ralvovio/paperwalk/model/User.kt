/*
 * Holds a user's nickname, type, id and photo; all four fields are mutable and nullable.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
data class User(
        var nickName: String?,
        var userType: Int?,
        var userId: Long?,
        var headPhoto: String?
)
