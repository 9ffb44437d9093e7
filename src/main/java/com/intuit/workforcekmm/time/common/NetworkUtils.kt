package com.intuit.workforcekmm.time.common

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import kotlin.reflect.KClass

/**
 * Caps the walk in causeChainContainsType at 10 throwables, counting the receiver.
 */
private const val maxCounter = 10

fun Throwable.isNoInternetException(): Boolean {
    // Define exceptions such as SocketTimeoutException to check the presence of any such exceptions in top 10 causes or not,
    // to verify that the error received is a no-network error.
    // These specific Exception types will not be spotted in the message.contains() criteria below.
    val noInternetExceptionHierarchy = arrayOf(
        SocketTimeoutException::class,
        ConnectTimeoutException::class
    )
    if (causeChainContainsType(*noInternetExceptionHierarchy)) {
        return true
    }

    // Every throwable in the full chain is checked. Matching is a case-insensitive substring test,
    // and a null message never matches.
    return getCauses().any {
        listOf(
            "connection appears to be offline",
            "Failed to connect to server due to unknown host.",
            "Se agotó el tiempo de espera de la solicitud.",
            "failed to connect to server"
        ).any { message ->
            it.message?.contains(message, ignoreCase = true) == true
        }
    }
}

/**
 * Check if current throwable has any of the [classes] in its causal
 * chain.
 *
 * @receiver Throwable to look through
 * @param classes Array of classes to check against
 * @return true if the current throwable contains any of the given
 * [classes] within [maxCounter] levels of causation
 */
fun Throwable.causeChainContainsType(
    vararg classes: KClass<out Throwable>
): Boolean {
    var counter = 0
    var throwable: Throwable? = this
    while (throwable != null && counter < maxCounter) {
        // Exact class comparison, so a subclass of a listed type is not counted as a match.
        when (throwable::class) {
            in classes -> return true
            else -> throwable = throwable.cause
        }
        // Example: with a chain of 12 throwables, only the receiver and its first 9 causes are
        // examined.
        counter++
    }
    return false
}

/**
 * Gets the Throwable and its causes.
 * @return list of throwables
 */
fun Throwable.getCauses(): List<Throwable> {
    // The receiver comes first, followed by its causes from nearest to deepest.
    val causes = mutableListOf(this)
    var cause = this.cause
    while (cause != null) {
        causes.add(cause)
        cause = cause.cause
    }
    return causes
}
