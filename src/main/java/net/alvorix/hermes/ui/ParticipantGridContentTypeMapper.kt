package net.alvorix.hermes.ui

/**
 * Maps an item index to the content type of the participant at that index.
 */
class ParticipantGridContentTypeMapper(
    private val contentType: (ParticipantUi) -> Any?,
    private val items: List<ParticipantUi>
) : Function1<Int, Any?> {
    /**
     * The index must be valid for items; the lambda's result is returned as is, null included.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
