/*
 * Content-type selector that returns null, so every list item shares one type.
 */
package net.alvorix.hermes.ui

data object DefaultItemContentType2 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
