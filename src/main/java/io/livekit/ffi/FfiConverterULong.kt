/*
 * Maps Kotlin ULong to a signed Long for transfer by reinterpreting the same 64 bits in each
 * direction.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

// Helper functions for pass-through types.
public object FfiConverterULong: FfiConverter<ULong, Long> {
        /**
         * toULong keeps the bits, so -1L lifts to 18446744073709551615.
         */
        override fun lift(value: Long): ULong {
            return value.toULong()
        }

        override fun read(buf: ByteBuffer): ULong {
            return lift(buf.getLong())
        }

        override fun lower(value: ULong): Long {
            return value.toLong()
        }

        /**
         * Always eight bytes, whatever the value.
         */
        override fun allocationSize(value: ULong) = 8UL

        override fun write(value: ULong, buf: ByteBuffer) {
            buf.putLong(value.toLong())
        }
    }
