package io.livekit.ffi

/**
 * Write returns nothing, so lifting the result is a no-op.
 */
internal object TextStreamWriterWrite6: (Unit) -> Unit {
    override fun invoke(value: Unit) {
    }
}
