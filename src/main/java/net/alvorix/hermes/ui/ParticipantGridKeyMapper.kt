package net.alvorix.hermes.ui

/**
 * Maps an item index to the key of the participant at that index.
 */
class ParticipantGridKeyMapper(
    private val key: (ParticipantUi) -> Any?,
    private val items: List<ParticipantUi>
) : Function1<Int, Any?> {
    /**
     * The index must be valid for items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
