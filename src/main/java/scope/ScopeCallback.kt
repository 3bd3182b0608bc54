/*
 * Notifies a listener when a scope is closed, passing the DefinitionContext being closed.
 */
package scope

interface ScopeCallback {
    fun onClose(scope: DefinitionContext)
}
