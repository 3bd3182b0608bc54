/*
 * Serializable item with a title, an Int icon and a source.
 */
package com.melvira.paper.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class FileListBean(val title: String?, val icon: Int, val source: String?) : Serializable
