package net.alvorix.hermes.ui

/**
 * Returning null gives every item the same content type, so any composed item can be reused for
 * any other.
 */
private object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
