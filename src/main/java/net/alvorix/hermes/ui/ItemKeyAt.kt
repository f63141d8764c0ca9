package net.alvorix.hermes.ui

// Resolves the key of the list item at the given index.
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The index must be within items; otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
