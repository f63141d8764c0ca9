package net.alvorix.hermes.ui

/**
 * Returns null for every item, so an item supplied with this key function gets no custom key.
 * Returning null for every item means no key is set, so Compose falls back to keying items by
 * their position.
 */
private object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
