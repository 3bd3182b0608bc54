/*
 * Holds the bean definitions tied to one scope, which is identified only by its qualifier.
 */
package scope

import di.definition.BeanDefinition
import di.instance.InstanceContext
import di.qualifier.Qualifier

/**
 * Scope instance holder
 */
class ScopeDefinition(val qualifier: Qualifier?) {

    val instances = HashSet<BeanDefinition<*>>()

    /**
     * Drop all instances held
     */
    fun close(instance: DefinitionContext) {
        // Each definition's factory drops the instance created for this context. Definitions with
        // no factory are skipped.
        instances.forEach { definition -> definition.instanceFactory?.drop(InstanceContext(context = instance)) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScopeDefinition) return false
        // The held instances are ignored, so two holders with the same qualifier are equal.
        return qualifier == other.qualifier
    }

    /**
     * A null qualifier hashes to 0.
     */
    override fun hashCode() = qualifier.hashCode()

    override fun toString() = "ScopeDefinition(qualifier=$qualifier)"
}
