package net.alvorix.hermes.ui

// Maps a grid index to the key of the participant at that position.
private class ItemKeyLambda(
    private val key: Function1<Any, Any>,
    private val items: List<ParticipantUi>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Index must be within items; an out-of-range index throws from the list lookup.
        return key(items[index])
    }
}
