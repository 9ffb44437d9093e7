package com.intuit.identity.util

import android.util.Base64

/**
 * Base64 (no line wraps) of UTF-8 text, through android.util.Base64.
 */
object AndroidBase64Coder {
    fun encode(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decode(text: String): String =
        String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
}
