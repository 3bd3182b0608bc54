/*
 * Mutable flags for a definition; both are false unless set.
 */
package di.definition

data class Options(
    var isCreatedAtStart: Boolean = false,
    var override: Boolean = false
)
