package com.intuit.identity.util.url

import android.net.Uri

/**
 * Parses URL text into its parts.
 */
interface UrlParser {
    fun parse(url: String): Uri
}

/**
 * [UrlParser] through Android's [Uri].
 */
object AndroidUrlParser : UrlParser {
    override fun parse(url: String): Uri = Uri.parse(url)
}
