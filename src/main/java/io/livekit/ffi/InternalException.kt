package io.livekit.ffi

// Thrown when the native library reports an unexpected internal error.
internal class InternalException(message: String) : kotlin.Exception(message)
