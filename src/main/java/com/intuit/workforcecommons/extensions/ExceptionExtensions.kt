package com.intuit.workforcecommons.extensions

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.reflect.KClass

/**
 * Util extension function that checks if [Throwable] is a no internet exception: returns true
 * if its cause chain contains a known exception type or any of its causes has a known message.
 * [KNOWN_NO_INTERNET_EXCEPTIONS] or [KNOWN_NO_INTERNET_MESSAGES] can be updated to add more errors as needed
 */
fun Throwable.isNoInternetException(): Boolean {
    // The type check stops after 10 links of the cause chain, while the message check below walks
    // the whole chain.
    val knownUnknownHost = causeChainContainsType(*KNOWN_NO_INTERNET_EXCEPTIONS)
    if (knownUnknownHost) return true

    // Case-insensitive substring match against every throwable in the chain, this one included; a
    // null message never matches.
    val isUnknownHostMessage = this.getCauses().any { throwable ->
        KNOWN_NO_INTERNET_MESSAGES.any { message ->
            throwable.message?.contains(message, ignoreCase = true) == true
        }
    }
    if (isUnknownHostMessage) return true

    return false
}

private val KNOWN_NO_INTERNET_EXCEPTIONS = arrayOf(
    UnknownHostException::class,
    SocketTimeoutException::class,
    ConnectException::class
)

/**
 * Entries match as case-insensitive substrings, so a fragment of a message is enough.
 */
private val KNOWN_NO_INTERNET_MESSAGES = listOf(
    "connection appears to be offline",
    "Failed to connect to server due to unknown host.",
    "Se agotó el tiempo de espera de la solicitud.",
    "failed to connect to server"
)

/**
 * Util extension function that checks the [Throwable] and its causes (up to 10 in total) and returns true
 * if any of them is of any of the given classes
 */
internal fun Throwable.causeChainContainsType(vararg classes: KClass<out Throwable>): Boolean {
    var currentThrowable: Throwable? = this
    var depth = 0
    // The cap of 10 also ends the walk if a cause chain loops back on itself.
    while (currentThrowable != null && depth < 10) {
        // Exact runtime class only; a subclass of a listed type does not match.
        if (currentThrowable::class in classes) return true
        currentThrowable = currentThrowable.cause
        depth++
    }
    return false
}

/**
 * [Throwable] extension that returns a list of causes of the [Throwable] in an expanded list
 */
fun Throwable.getCauses(): List<Throwable> {
    // The throwable itself comes first, followed by its causes from outermost to innermost.
    val causes = mutableListOf<Throwable>(this)
    var cause = this.cause
    while (cause != null) {
        causes.add(cause)
        cause = cause.cause
    }
    return causes
}
