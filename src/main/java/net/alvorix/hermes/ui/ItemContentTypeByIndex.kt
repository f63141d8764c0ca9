/*
 * Returns the content type the given function assigns to the item at a list index.
 */
package net.alvorix.hermes.ui

private class ItemContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
