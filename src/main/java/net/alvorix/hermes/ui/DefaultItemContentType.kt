package net.alvorix.hermes.ui

/**
 * Content-type selector that returns null, so all items share one type.
 * Returning null gives every item the same content type, so any composed item can be reused for
 * any other.
 */
data object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
