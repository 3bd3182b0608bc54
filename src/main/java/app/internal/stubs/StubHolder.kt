/*
 * Every read of size, limit, handler or element, and every assignment to size or limit, raises
 * NullPointerException, so no instance can hold or return a value.
 */
package app.internal.stubs

/**
 * Placeholder whose accessors all throw.
 */
public class StubHolder<T> {
    public var size: Int
        get() = throw NullPointerException()
        set(value) {
            throw NullPointerException()
        }

    public var limit: Int
        get() = throw NullPointerException()
        set(value) {
            throw NullPointerException()
        }

    public val handler: Function1<*, *>?
        get() = throw NullPointerException()

    public val element: Any?
        get() = throw NullPointerException()
}
