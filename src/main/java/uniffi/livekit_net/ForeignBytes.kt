package uniffi.livekit_net

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * A JNA structure holding a length and a data pointer, laid out in FieldOrder's sequence.
 */
@Structure.FieldOrder("len", "data")
public open class ForeignBytes : Structure() {
    @JvmField
    public var `len`: Int = 0

    @JvmField
    public var `data`: Pointer? = null

    /**
     * The ByValue subclass lets JNA pass the struct by value instead of by pointer.
     */
    public class ByValue:
        ForeignBytes(),
        Structure.ByValue
}
