/*
 * Exception that adds its own message and keeps another exception as its cause.
 */
package app.error

class WrappedException(msg: String, parent: Exception) : Exception(msg, parent)
