package com.intuit.identity.util.cookie

/**
 * Stores cookies a service handed out for a web origin, so web views send them.
 */
interface CookieManager {
    /** Stores each cookie of [setCookies] (Set-Cookie header values) for [domain]. */
    fun setCookies(domain: String, setCookies: List<String>)
}
