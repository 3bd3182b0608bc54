/*
 * Exception type for authentication failures, carrying only a message.
 */
package app.error

class AuthException(msg: String) : Exception(msg)
