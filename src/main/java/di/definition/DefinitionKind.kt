/*
 * Enumerates the kinds a definition can take.
 */
package di.definition

enum class DefinitionKind {
    Single,
    Factory,
    Scoped
}
