package net.alvorix.hermes.ui

/**
 * Participant list item function that yields null for every item.
 */
object ParticipantListNullKey : Function1<Any?, Any?> {
    /**
     * Returns null for any input, including null.
     */
    override fun invoke(item: Any?): Any? = null
}
