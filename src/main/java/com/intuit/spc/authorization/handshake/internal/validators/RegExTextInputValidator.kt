package com.intuit.spc.authorization.handshake.internal.validators

import java.util.regex.Pattern

/**
 * Accepts text whose trimmed length is in range and which matches [regex] as a whole, compiled
 * with the given java.util.regex.Pattern [flags].
 */
class RegExTextInputValidator(
    minLength: Int,
    maxLength: Int,
    regex: String,
    flags: Int
) : TextInputValidator(minLength, maxLength) {

    private val pattern: Pattern = Pattern.compile(regex, flags)

    override fun isValidInternal(text: String): Boolean = pattern.matcher(text).matches()
}
