/*
 * Field-less class; Keep stops code shrinking from removing or renaming it.
 */
package com.melvira.paper.model

import androidx.annotation.Keep

@Keep
class Empty
