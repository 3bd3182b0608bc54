package viewmodel.util

import di.definition.b_2

/**
 * Sets the "isViewModel" key to true on the receiver.
 */
fun b_2<*>.markViewModel() {
    i().a("isViewModel", true)
}
