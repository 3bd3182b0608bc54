/*
 * Serializable holder for a title, an icon and a type; it is not a data class, so equality is
 * identity-based.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class FileListBean(val title: String, val icon: Int, val type:Int):Serializable {

}
