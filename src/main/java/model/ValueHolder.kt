/*
 * Mutable holder for an optional number, text and flag, all null initially.
 */
package model

class ValueHolder {
    var number: Int? = null
    var text: String? = null
    var flag: Boolean? = null
}
