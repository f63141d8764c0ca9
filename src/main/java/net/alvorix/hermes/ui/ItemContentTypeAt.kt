package net.alvorix.hermes.ui

// Resolves the content type of the list item at the given index.
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The index must be within items; otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
