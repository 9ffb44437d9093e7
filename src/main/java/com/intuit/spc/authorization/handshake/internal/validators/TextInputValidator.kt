package com.intuit.spc.authorization.handshake.internal.validators

import java.text.Normalizer

/**
 * A common structure that's shared by classes used for validating text inputs.
 * @property minLength minimum length of the input
 * @property maxLength maximum length of the input
 */
abstract class TextInputValidator(
    val minLength: Int,
    val maxLength: Int,
) {
    /**
     * Checks whether the given input is valid or not
     */
    fun isValid(text: String): Boolean {
        // The trim drops only chars at or below ' ' (space and control chars), not U+00A0.
        // Normalization runs after trimming.
        val trimmed = Normalizer.normalize(text.trim { it <= ' ' }, Normalizer.Form.NFC)

        // The range is inclusive. With minLength 1 and maxLength 3, "abc" reaches isValidInternal
        // but "abcd" does not.
        return if (trimmed.length !in minLength..maxLength) false
        else isValidInternal(trimmed)
    }

    /**
     * Validates the given text. Each instance of [TextInputValidator]s must
     * override this function.
     */
    protected abstract fun isValidInternal(text: String): Boolean
}
