package uniffi.livekit_net

/**
 * Lift the result of the future to the final return type of the function.
 */
internal object SelfTestHttpGetLift: Function1<RustBuffer.ByValue, HttpResponse> {
    /**
     * The buffer's contents are decoded into an HttpResponse.
     */
    override fun invoke(buffer: RustBuffer.ByValue) = FfiConverterTypeHttpResponse.lift(buffer)
}
