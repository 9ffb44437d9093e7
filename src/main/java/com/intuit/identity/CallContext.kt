package com.intuit.identity

/**
 * The context in which the call was made.
 */
enum class CallContext {
    /**
     * Used for a read of client-side fetched decisions from an "evaluate pre-fetch call".
     */
    PreFetchContext,

    /**
     * Used for a read of client-side fetched decisions from an "evaluate call"
     * with a default context value of "ui".
     */
    UIContext
}
