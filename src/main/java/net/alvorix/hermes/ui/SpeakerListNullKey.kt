package net.alvorix.hermes.ui

/**
 * Speaker list item function that yields null for every item.
 */
object SpeakerListNullKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument, so every item maps to null whatever it holds.
     */
    override fun invoke(it: Any?): Any? = null
}
