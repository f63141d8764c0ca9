/*
 * Holds metadata for one text stream: its id, topic, timestamp, length, attributes, reply and
 * attachment links, and encryption type.
 */
package io.livekit.ffi

/**
 * Every property is a var, so equals and hashCode change if a field is modified while the instance
 * is a hash key.
 */
data class TextStreamInfo(
    var id: String,
    var topic: String,
    var timestampMs: Long,
    var totalLength: ULong?,
    var attributes: Map<String, String>,
    var mimeType: String,
    var operationType: OperationType,
    var version: Int,
    var replyToStreamId: String?,
    var attachedStreamIds: List<String>,
    var generated: Boolean,
    var encryptionType: EncryptionType
) {
    /**
     * Empty, but lets extension functions be declared on TextStreamInfo.Companion.
     */
    companion object
}
