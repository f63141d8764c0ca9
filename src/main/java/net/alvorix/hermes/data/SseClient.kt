package net.alvorix.hermes.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Server-Sent-Events client: `event:` names and JSON `data:` payloads, parsed
 * by [SseParser].
 *
 * The token goes in the `Authorization` header over the streaming [client].
 * The response is closed when the stream ends, fails or is cancelled.
 */
class SseClient(
    private val client: OkHttpClient = OkHttpTransport.streamingClient(),
) {

    /**
     * The event stream at [url]. A refused connection or a missing body
     * throws [ApiException] rather than ending silently.
     */
    fun events(url: String, bearer: String): Flow<HermesEvent> = flow {
        // The bearer token travels only in this header, never in the URL; the Accept header asks
        // the server for an event stream.
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $bearer")
            .header("Accept", "text/event-stream")
            .get()
            .build()
        val response = client.newCall(request).await()
        // use closes the response on normal end, on a thrown error and on collector cancellation
        // alike.
        response.use {
            if (!it.isSuccessful) {
                throw ApiException(it.code, "The live connection was refused (HTTP ${it.code}).")
            }
            val source = it.body?.source()
                ?: throw ApiException(it.code, "The live connection sent no stream.")
            val session = SseParser.Session()
            // Reads until the server closes the stream; a null line also ends the loop.
            while (!source.exhausted()) {
                val line = source.readUtf8Line() ?: break
                // Most lines only build up state; an event is emitted only when a blank line
                // completes one.
                session.onLine(line)?.let { event -> emit(event) }
            }
        }
    }.flowOn(Dispatchers.IO)
}
