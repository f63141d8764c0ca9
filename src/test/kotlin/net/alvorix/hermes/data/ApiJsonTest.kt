/*
 * Checks how ApiJson turns an HttpResult into a JSON object or an ApiException. requireOk goes by
 * the boolean flag in the body alone, throwIfRefused also refuses error statuses, and bodies that
 * aren't a JSON object all get one fixed message.
 */
package net.alvorix.hermes.data

import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ApiJsonTest {

    /**
     * Fails the test unless block throws ApiException, and returns the exception so its status and
     * message can be checked.
     */
    private fun refusal(block: () -> Unit): ApiException = assertThrows(ApiException::class.java) { block() }

    @Test
    fun okFlagUnderEmptyKeyIsRequired() {
        // When the flag is true, requireOk returns the parsed object, so fields such as id can be
        // read from it.
        assertEquals(JsonPrimitive(1), ApiJson.requireOk(HttpResult(200, "{\"\":true,\"id\":1}"), "x")["id"])
        val e = refusal { ApiJson.requireOk(HttpResult(200, "{\"\":false,\"message\":\"Nope.\"}"), "fallback") }
        assertEquals(200, e.status)
        assertEquals("Nope.", e.message)
        // A missing flag or a non-boolean one is no ok; a blank message gives way to the fallback.
        assertEquals("fallback", refusal { ApiJson.requireOk(HttpResult(200, "{\"ok\":true}"), "fallback") }.message)
        assertEquals("fallback", refusal { ApiJson.requireOk(HttpResult(200, "{\"\":\"yes\",\"message\":\" \"}"), "fallback") }.message)
    }

    @Test
    fun throwIfRefusedAlsoRefusesErrorStatuses() {
        val body = "{\"\":true,\"message\":\"Signed out.\"}"
        // requireOk accepts this 401 reply because the flag is true. throwIfRefused refuses the
        // same reply, keeping the 401 and the body's message.
        ApiJson.requireOk(HttpResult(401, body), "x")
        val e = refusal { ApiJson.throwIfRefused(HttpResult(401, body), "x") }
        assertEquals(401, e.status)
        assertEquals("Signed out.", e.message)
        // A success status other than 200 passes as well.
        ApiJson.throwIfRefused(HttpResult(201, "{\"\":true}"), "x")
    }

    @Test
    fun unreadableRepliesAreRefused() {
        // An empty body, HTML and a JSON array each fail with the same message.
        for (body in listOf("", "<html>", "[1,2]")) {
            val e = refusal { ApiJson.throwIfRefused(HttpResult(502, body), "x") }
            assertEquals("The server sent a reply Hermes could not read.", e.message)
        }
    }
}
