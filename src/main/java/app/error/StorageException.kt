/*
 * Exception type for storage failures, carrying only a message.
 */
package app.error

class StorageException(msg: String) : Exception(msg)
