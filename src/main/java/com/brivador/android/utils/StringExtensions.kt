/*
 * Small independent String helpers that validate, format, parse, escape, rewrite and extract text,
 * with no shared state between them. The top-level escape(value) delegates to the extension and is
 * exported under the JVM name escapeValue.
 */
package com.brivador.android.utils

import android.database.DatabaseUtils
import android.telephony.PhoneNumberUtils
import android.text.SpannableStringBuilder
import android.util.Patterns
import androidx.core.util.PatternsCompat
import com.brivador.android.rtb.modules.mentions.Mention
import java.util.Locale

fun String.formatPhoneNumber() = PhoneNumberUtils.formatNumber(this, Locale.getDefault().country)

/**
 * Matches only exactly ten ASCII digits, so spaces, dashes or a leading plus fail.
 */
fun String.isValidPhoneNumber() = "[0-9]{10}".toRegex().matches(this)

/**
 * Pieces that do not parse are dropped silently, including padded ones: "1, 2,x" yields [1].
 */
fun String.toIntList() =
    split(",").mapNotNull { eachStr ->
        eachStr.toIntOrNull()
    }

fun String.toLongList() =
    split(",").mapNotNull { eachStr ->
        eachStr.toLongOrNull()
    }

fun String.isValidEmail() =
    PatternsCompat.EMAIL_ADDRESS.matcher(this).matches()

fun String.escape() = DatabaseUtils.sqlEscapeString(this)

@JvmName("escapeValue")
fun escape(value: String): String = value.escape()

fun String.insertMentions(mentions: List<Mention>): String {
    val returnString = SpannableStringBuilder(this)

    if (mentions.isEmpty() || this.isBlank())
        return returnString.toString()

    // Each mention replaces only the first remaining occurrence of its token, searched in the
    // already rewritten text.
    mentions.forEach { judo ->
        val tokenIndex = returnString.indexOf(judo.token)
        val tokenIndexEnd = tokenIndex + judo.token.length
        if (tokenIndex != -1 && tokenIndexEnd <= returnString.length)
            returnString.replace(tokenIndex, tokenIndexEnd, judo.displayAlias)
    }
    return returnString.toString()
}

fun String.extractLinks(): MutableList<String> {
    val links = mutableListOf<String>()
    val matcher = Patterns.WEB_URL.matcher(this)
    while (matcher.find()) {
        val url = matcher.group()
        links.add(url)
    }
    return links
}

fun String.takeIfNotBlank(): String? =
    takeIf { it.isNotBlank() }

fun String.onlyCapFirst(): String =
    lowercase().replaceFirstChar { it.uppercase() }
