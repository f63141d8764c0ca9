package net.alvorix.hermes.data

/** Thrown when a backend reply is refused or unreadable, carrying its HTTP status. */
class ApiException(val status: Int, message: String) : Exception(message)
