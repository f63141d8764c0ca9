/*
 * Interface: register pairs an object with a cleanup Runnable, returning a Cleanable.
 */
package uniffi.livekit_net

interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): Cleanable

    companion object
}
