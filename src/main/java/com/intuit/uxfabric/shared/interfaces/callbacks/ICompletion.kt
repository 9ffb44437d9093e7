package com.intuit.uxfabric.shared.interfaces.callbacks

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError

/**
 * Wrapper for returning data or errors during an operation's callback
 */
sealed class ICompletion<out T> {
    /**
     * Sealed, so a when over Success and Failure needs no else branch.
     */
    class Success<T>(val data : T) : ICompletion<T>()
    class Failure<T>(val error : AppShellError) : ICompletion<T>()
}
