/*
 * Holds a set of bean definitions under an optional qualifier and copies them into a new
 * ScopeDefinition on demand. Equality and hash use only the qualifier, so scopes with the same
 * qualifier but different definitions count as equal.
 */
package app.di

import di.definition.BeanDefinition
import scope.ScopeDefinition

/**
 * Scope instance class
 */
class Scope {
    lateinit var definitions: HashSet<BeanDefinition<*>>
    var qualifier: Qualifier? = null

    /**
     * The definitions property must be assigned first, otherwise reading the lateinit property
     * throws UninitializedPropertyAccessException.
     */
    fun createRegistry(): ScopeDefinition {
        val scopeDefinition: ScopeDefinition =
            ScopeDefinition(qualifier)
        scopeDefinition.instances.addAll(definitions)
        return scopeDefinition
    }

    override fun toString(): String {
        return "Scope['$qualifier']"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Scope) return false
        if (qualifier != other.qualifier) return false
        return true
    }

    override fun hashCode(): Int {
        return qualifier?.hashCode() ?: 0
    }
}
