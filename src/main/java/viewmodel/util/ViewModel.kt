package viewmodel.util

import di.definition.BeanDefinition

/**
 * Sets the "isViewModel" key to true on the receiver.
 */
fun BeanDefinition<*>.markViewModel() {
    properties.setProperty("isViewModel", true)
}
