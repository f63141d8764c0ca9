package net.alvorix.hermes.ui

/**
 * Participant grid item function that yields null for every item.
 */
object ParticipantGridNullKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument and always returns null.
     */
    override fun invoke(item: Any?): Any? = null
}
