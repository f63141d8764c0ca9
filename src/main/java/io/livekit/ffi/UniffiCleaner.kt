/*
 * Registers a cleanup Runnable against an object and returns a Cleanable that exposes a clean
 * method.
 */
package io.livekit.ffi

public interface UniffiCleaner {
    public interface Cleanable {
        public fun clean()
    }

    public fun register(value: Any, cleanUpTask: Runnable): Cleanable

    public companion object
}
