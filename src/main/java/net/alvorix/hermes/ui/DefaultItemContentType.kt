package net.alvorix.hermes.ui

/**
 * Content-type selector that returns null, so all items share one type.
 */
data object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
