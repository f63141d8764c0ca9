/*
 * Returns the key the given function computes for the item at a list index.
 */
package net.alvorix.hermes.ui

private class ItemKeyByIndex(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
