// Stand-in for the authenticator side of Command's sign-in: RFC 6238 time-based one-time codes
// (HMAC-SHA1, 30-second steps, 6 digits) over an RFC 4648 base32 secret, written for the stand-in
// server in this folder. Not Command's code.
package stubs.server

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** RFC 6238 codes for a base32 authenticator secret. */
object Totp {
    private const val STEP_MILLIS = 30_000L
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    /** The 6-digit code for [secret] at [timeMillis] (what an authenticator app would show). */
    fun code(secret: String, timeMillis: Long = System.currentTimeMillis()): String =
        codeAt(decode(secret), Math.floorDiv(timeMillis, STEP_MILLIS))

    /** Whether [code] is right for [secret] now, allowing one step of clock drift either way. */
    fun verify(secret: String, code: String, timeMillis: Long = System.currentTimeMillis()): Boolean {
        val key = decode(secret)
        val step = Math.floorDiv(timeMillis, STEP_MILLIS)
        return (-1L..1L).any { codeAt(key, step + it) == code.trim() }
    }

    private fun codeAt(key: ByteArray, counter: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }
        val msg = ByteArray(8) { i -> (counter ushr (56 - 8 * i)).toByte() }
        val h = mac.doFinal(msg)
        // Dynamic truncation (RFC 4226 §5.3).
        val o = h[h.size - 1].toInt() and 0x0f
        val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
            ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        return (bin % 1_000_000).toString().padStart(6, '0')
    }

    /** Base32 (RFC 4648) to bytes; spaces, padding and case are ignored. */
    fun decode(secret: String): ByteArray {
        val clean = secret.uppercase().filter { it != '=' && !it.isWhitespace() }
        val out = java.io.ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (c in clean) {
            val v = ALPHABET.indexOf(c)
            require(v >= 0) { "Not a base32 secret: $secret" }
            buffer = (buffer shl 5) or v
            bits += 5
            if (bits >= 8) {
                bits -= 8
                out.write((buffer shr bits) and 0xff)
            }
        }
        return out.toByteArray()
    }
}
