package uniffi.livekit_net

/**
 * Lift the result of the future to the final return type of the function.
 */
internal object SelfTestWsEchoLift: Function1<RustBuffer.ByValue, ByteArray> {
    /**
     * The buffer's bytes become the echoed payload.
     */
    override fun invoke(buffer: RustBuffer.ByValue) = FfiConverterByteArray.lift(buffer)
}
