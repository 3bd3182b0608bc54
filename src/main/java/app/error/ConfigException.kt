/*
 * Exception type for configuration errors, carrying only a message.
 */
package app.error

class ConfigException(msg: String) : Exception(msg)
