package net.alvorix.hermes.data

/**
 * Result of one poll for server events.
 *
 *   providerEnabled — whether the server reports its push provider as enabled.
 *   cursor  — event cursor returned by the server.
 *   events  — the events received.
 */
data class PushPollResult(
    val providerEnabled: Boolean,
    val cursor: Long,
    val events: List<PushEvent>,
)
