/*
 * Marker type with no fields or members, kept from being removed during code shrinking.
 */
package com.ralvovio.paperwalk.model

import androidx.annotation.Keep

@Keep
class Empty{
}
