package com.intuit.o11yrumandroid.performance

/**
 * Receives the headers RUM data is sent with.
 */
interface AuthenticationHeaderCallBack {
    fun onAuthHeaderReceived(authHeader: Map<String, String>)
}
