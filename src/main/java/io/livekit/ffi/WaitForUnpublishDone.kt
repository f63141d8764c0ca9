/*
 * Takes the Unit result of a finished void future and returns nothing.
 */
package io.livekit.ffi

internal object WaitForUnpublishDone: (Unit) -> Unit {
    override fun invoke(it: Unit) { }
}
