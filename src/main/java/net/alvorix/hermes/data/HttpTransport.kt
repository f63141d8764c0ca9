package net.alvorix.hermes.data

/**
 * The HTTP seam every backend client talks through: one request, one [HttpResult].
 * Refusals come back as results; only a failure to reach the server throws.
 */
interface HttpTransport {
    /**
     * Send [method] to [url] with an optional JSON [body] and, when [bearerToken] is given,
     * an `Authorization: Bearer` header.
     */
    suspend fun request(
        method: String,
        url: String,
        body: String? = null,
        bearerToken: String? = null,
    ): HttpResult
}

/** A server reply: the HTTP [status] and the raw [body] text (empty when none was sent). */
data class HttpResult(val status: Int, val body: String)
