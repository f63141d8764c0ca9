/*
 * Lifts a Unit result to Unit, since there is nothing to convert.
 */
package io.livekit.ffi

internal object TextStreamWriterWriteUnit: (Unit) -> Unit {
    override fun invoke(value: Unit) {
    }
}
