package io.livekit.ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure

// This is a helper for passing byte references into the rust code.

@Structure.FieldOrder("len", "data")
public open class ForeignBytes: Structure() {
    /**
     * The FieldOrder annotation fixes the layout. len must give the byte count at data.
     */
    @JvmField
    public var len: Int = 0

    @JvmField
    public var data: Pointer? = null

    /**
     * Variant passed by value rather than as a pointer.
     */
    public class ByValue : ForeignBytes(), Structure.ByValue
}
