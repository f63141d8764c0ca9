/*
 * Maps Kotlin UInt to a signed Int for transfer by reinterpreting the same 32 bits in each
 * direction.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

// Helper functions for pass-through types.
public object FfiConverterUInt: FfiConverter<UInt, Int> {
        /**
         * toUInt keeps the bits, so -1 lifts to 4294967295.
         */
        override fun lift(value: Int): UInt {
            return value.toUInt()
        }

        override fun read(buf: ByteBuffer): UInt {
            return lift(buf.getInt())
        }

        override fun lower(value: UInt): Int {
            return value.toInt()
        }

        /**
         * Always four bytes, whatever the value.
         */
        override fun allocationSize(value: UInt) = 4UL

        override fun write(value: UInt, buf: ByteBuffer) {
            buf.putInt(value.toInt())
        }
    }
