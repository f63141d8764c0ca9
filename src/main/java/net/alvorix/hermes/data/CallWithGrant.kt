package net.alvorix.hermes.data

/** A call bundled with the grant for joining its room. */
data class CallWithGrant(
    val call: CallItem,
    val grant: RoomTokenResult,
)
