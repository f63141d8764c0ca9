package net.alvorix.hermes.ui

import net.alvorix.hermes.data.StageSpeaker

/**
 * Maps an item index to the key of the speaker at that index.
 */
class SpeakerListKeyMapper(
    private val key: (StageSpeaker) -> Any?,
    private val items: List<StageSpeaker>
) : Function1<Int, Any?> {
    /**
     * Index must lie within items; an out-of-range index throws rather than yielding null.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
