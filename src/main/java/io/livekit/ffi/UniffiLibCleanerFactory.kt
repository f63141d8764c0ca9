package io.livekit.ffi

// Supplies the cleaner used to release native objects.
internal object UniffiLibCleanerFactory: kotlin.Function0<UniffiCleaner> by { UniffiCleaner.create() }
