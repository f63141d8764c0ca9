package net.alvorix.hermes.ui

/**
 * Maps an item index to the content type of the item at that index.
 */
class ParticipantListContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Null elements reach the contentType lambda unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
