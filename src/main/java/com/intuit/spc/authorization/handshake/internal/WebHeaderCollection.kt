/*
 * Holds headers as either a single-valued or a multi-valued map and reads one value, preferring
 * the single-valued map whenever it is set.
 */
package com.intuit.spc.authorization.handshake.internal

import java.util.Locale

class WebHeaderCollection {
    var simpleHeaders: Map<String, String>? = null
    var complexHeaders: Map<String, List<String>>? = null

    fun getHeaderValue(header: String): String? {
        val simpleHeaders = simpleHeaders
        if (simpleHeaders != null) {
            return simpleHeaders[header]
        }
        // The multi-valued map tries the exact name, then its US-lowercase form, returning the
        // first value or null; with neither map set it throws UnsupportedOperationException.
        return complexHeaders?.let {
            (it.get(header) ?: run {
                it[header.lowercase(Locale.US)] ?: return null
            })[0]
        } ?: throw UnsupportedOperationException()
    }

    override fun toString(): String {
        return simpleHeaders?.toString() ?: complexHeaders?.toString() ?: super.toString()
    }
}
