package net.alvorix.hermes.ui

// Maps a grid index to the content type of the participant at that position.
private class ItemContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<ParticipantUi>,
) : Function1<Int, Any?> {
    /**
     * Null content type is passed through unchanged for any participant.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
