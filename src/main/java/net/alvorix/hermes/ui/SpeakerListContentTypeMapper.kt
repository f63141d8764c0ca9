package net.alvorix.hermes.ui

import net.alvorix.hermes.data.StageSpeaker

/**
 * Maps an item index to the content type of the speaker at that index.
 */
class SpeakerListContentTypeMapper(
    private val contentType: (StageSpeaker) -> Any?,
    private val items: List<StageSpeaker>
) : Function1<Int, Any?> {
    /**
     * Reads items at the given index, so the list must not shrink between sizing and lookup.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
