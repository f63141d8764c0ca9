package net.alvorix.hermes.ui

/**
 * Returns null for every item, so an item supplied with this key function gets no custom key.
 */
private object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
