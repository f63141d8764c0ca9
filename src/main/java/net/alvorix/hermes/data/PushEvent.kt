package net.alvorix.hermes.data

/** A single server event. */
data class PushEvent(
    val id: Long,
    val kind: String,
    val title: String,
    val body: String,
    val refType: String,
    val refId: Long?,
    val createdAt: String,
)
