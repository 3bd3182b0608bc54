/*
 * Holds the reflected kotlin.Metadata annotation class and a shared lock object.
 */
package app.metadata

internal object MetadataHolder {
  val metadataClass = Class.forName("kotlin.Metadata") as Class<out Annotation>

  val lock = Any()
}
