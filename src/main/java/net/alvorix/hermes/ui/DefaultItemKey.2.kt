package net.alvorix.hermes.ui

/**
 * Returning null for every item means no key is set, so Compose falls back to keying items by
 * their position.
 */
private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
