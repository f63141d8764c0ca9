/*
 * Interface for sending one HTTP request as a suspend call that returns status, headers and body.
 */
package uniffi.livekit_net

interface HttpClient {
    
    suspend fun `request`(`method`: HttpMethod, `url`: kotlin.String, `headers`: List<Header>, `body`: kotlin.ByteArray?): HttpResponse

    companion object
}
