package net.alvorix.hermes.ui

/**
 * Maps an item index to the key of the item at that index.
 */
class ParticipantListKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Items may hold nulls; the key lambda receives them as is.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
