/*
 * Parses a WWW-Authenticate header string into WwwAuthenticateHeaderData with a
 * character-by-character state machine driven by ParsingMode. One buffer collects the scheme, then
 * each attribute name and then each value in turn. Each value is stored under its lowercased name
 * in the current challenge. The scheme states are entered only at the start, so each parse yields
 * at most one challenge. Any character that the current state does not accept goes to
 * throwParseException, which names the expected token and the 1-based position.
 */
package com.intuit.spc.authorization.handshake.internal

import java.text.ParseException
import java.util.Locale

/** Parses WWW-Authenticate headers. */
internal object WwwAuthenticateHeaderParser {

    /** Performs simple check for whether the header might be a WWW-Authenticate Bearer header. */
    @JvmStatic
    fun isHeaderLikelyToBeBearerTokenWwwAuthenticateFormatted(header: String?): Boolean {
        // Check for:
        //   - Non-empty
        //   - Starts with "Bearer realm=\""
        //   - Contains "error="
        return header != null && header.isNotEmpty() &&
                header.startsWith(prefix = "Bearer realm=\"", ignoreCase = true) &&
                header.contains(other = "error=", ignoreCase = true)
    }

    /**
     * Walks the header once. For example, `Bearer realm="api", error="invalid_token"` yields one
     * BearerChallenge holding realm=api and error=invalid_token. Throws ParseException for null or
     * blank input, or for a character that the current state rejects.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parse(header: String?): WwwAuthenticateHeaderData {
        if (header.isNullOrBlank()) {
            throw ParseException("Unexpected WWW-Authenticate header format: '$header'", 0)
        }

        // The challenges list is filled in as soon as a scheme ends, so the returned object is the
        // one built during the walk.
        val authenticateHeaderData = WwwAuthenticateHeaderData(challenges = mutableListOf())

        // Only the two scheme states create a challenge, and the walk never returns to them, so a
        // second scheme token later in the header is read as an attribute name.
        var parsingMode = ParsingMode.ExpectingSchemeStart
        var currentWwwAuthenticateChallenge: WwwAuthenticateChallenge? = null
        // Collects the scheme, then each attribute name and value in turn.
        var buffer = ""
        // Keeps the most recent name after its value is stored, so the store after the loop can
        // pair a trailing unquoted value with it.
        var attributeName = ""

        // NOTE:
        //
        // If multiple parameter name-value pairs with the same name are present the parser will
        // use only the last one found for that name and ignore the rest.

        for (characterIndex in header.indices) {
            val character = header[characterIndex]
            when (parsingMode) {
                ParsingMode.ExpectingSchemeStart -> {
                    if (isValidCharacter(character)) {
                        buffer += character
                        parsingMode = ParsingMode.ExpectingSchemeEnd
                    } else {
                        throwParseException(
                            parsingMode = parsingMode,
                            foundCharacter = character,
                            characterIndex = characterIndex,
                            header = header)
                    }
                }

                ParsingMode.ExpectingSchemeEnd -> {
                    when {
                        // Whitespace ends the scheme. A header with no whitespace after its
                        // scheme, such as "Basic", therefore ends with an empty challenge list.
                        character.isWhitespace() -> {
                            val schemeString = buffer
                            currentWwwAuthenticateChallenge =
                                if (schemeString.equals("Bearer", ignoreCase = true)) {
                                    BearerChallenge()
                                } else {
                                    WwwAuthenticateChallenge(schemeString)
                                }

                            authenticateHeaderData.challenges.add(currentWwwAuthenticateChallenge)

                            parsingMode = ParsingMode.ExpectingAttributeNameStart
                            buffer = ""
                        }
                        isValidCharacter(character) -> {
                            buffer += character
                        }
                        else -> {
                            throwParseException(
                                parsingMode = parsingMode,
                                foundCharacter = character,
                                characterIndex = characterIndex,
                                header = header)
                        }
                    }
                }

                ParsingMode.ExpectingAttributeNameStart -> {
                    when {
                        // Commas and whitespace between parameters are skipped, so "a=1, b=2" and
                        // "a=1 b=2" parse the same.
                        character.isWhitespace() || character == ',' -> {
                            // Keep looking.
                        }
                        isValidCharacter(character) -> {
                            buffer += character
                            parsingMode = ParsingMode.ExpectingAttributeNameEnd
                        }
                        else -> {
                            throwParseException(
                                parsingMode = parsingMode,
                                foundCharacter = character,
                                characterIndex = characterIndex,
                                header = header)
                        }
                    }
                }

                ParsingMode.ExpectingAttributeNameEnd -> {
                    when {
                        // The '=' check comes before isValidCharacter, which would otherwise
                        // accept '=' as part of the name.
                        character == '=' -> {
                            parsingMode = ParsingMode.ExpectingAttributeValueStart
                            attributeName = buffer
                            buffer = ""
                        }
                        isValidCharacter(character) -> {
                            buffer += character
                        }
                        else -> {
                            throwParseException(
                                parsingMode = parsingMode,
                                foundCharacter = character,
                                characterIndex = characterIndex,
                                header = header)
                        }
                    }
                }

                ParsingMode.ExpectingAttributeValueStart -> {
                    when {
                        character == '\"' -> {
                            parsingMode = ParsingMode.ExpectingAttributeQuotedValueEnd
                        }
                        !character.isWhitespace() -> {
                            buffer += character
                            parsingMode = ParsingMode.ExpectingAttributeUnquotedValueEnd
                        }
                        else -> {
                            // Whitespace before the value is added to the buffer, and the state
                            // stays at value start.
                            buffer += character
                        }
                    }
                }

                ParsingMode.ExpectingAttributeQuotedValueEnd -> {
                    if (character == '\"') {
                        // Non-null here, because the attribute states are reachable only after the
                        // scheme-end branch has assigned a challenge. Names are lowercased with
                        // Locale.US, so "Error" and "error" land in the same map key.
                        currentWwwAuthenticateChallenge!!
                            .attributeNameValuePairs[attributeName.lowercase(Locale.US)] =
                            buffer

                        parsingMode = ParsingMode.ExpectingAttributeNameStart
                        buffer = ""
                    } else {
                        // Any character, including commas, spaces and '=', is kept inside quotes
                        // until the next double quote.
                        buffer += character
                    }
                }

                ParsingMode.ExpectingAttributeUnquotedValueEnd -> {
                    when {
                        // An unquoted value ends at the first whitespace or comma, so
                        // error=invalid_token,realm=x stores invalid_token.
                        character.isWhitespace() || character == ',' -> {
                            currentWwwAuthenticateChallenge!!
                                .attributeNameValuePairs[attributeName.lowercase(Locale.US)] =
                                buffer

                            parsingMode = ParsingMode.ExpectingAttributeNameStart
                            buffer = ""
                        }
                        else -> {
                            buffer += character
                        }
                    }
                }
            }
        }

        // Stores an unquoted value that runs to the end of the header, where no trailing
        // whitespace or comma triggered the store inside the loop.
        if (buffer.isNotEmpty() && attributeName.isNotEmpty()) {
            currentWwwAuthenticateChallenge!!
                .attributeNameValuePairs[attributeName.lowercase(Locale.US)] =
                buffer
        }

        return authenticateHeaderData
    }

    /**
     * A token character is anything except whitespace and a double quote, so commas and '=' count
     * as valid inside a scheme name.
     */
    private fun isValidCharacter(character: Char): Boolean {
        return !character.isWhitespace() && character != '\"'
    }

    @Throws(ParseException::class)
    private fun throwParseException(
        parsingMode: ParsingMode,
        foundCharacter: Char,
        characterIndex: Int,
        header: String
    ) {
        val expectation = when (parsingMode) {
            ParsingMode.ExpectingSchemeStart -> "scheme start"
            ParsingMode.ExpectingSchemeEnd -> "scheme end"
            ParsingMode.ExpectingAttributeNameStart -> "attribute name start"
            ParsingMode.ExpectingAttributeNameEnd -> "attribute name end"
            ParsingMode.ExpectingAttributeValueStart -> "attribute value start"
            ParsingMode.ExpectingAttributeQuotedValueEnd -> "attribute quoted value end"
            ParsingMode.ExpectingAttributeUnquotedValueEnd -> "attribute unquoted value end"
        }
        // The position is reported 1-based and also used as the ParseException error offset. For
        // example, a leading space in " Bearer" gives position 1.
        val position = characterIndex + 1
        throw ParseException(
            "Unexpected WWW-Authenticate header format. Expecting $expectation but found character: " +
                    "$foundCharacter at position $position. Header text: $header",
            position)
    }

    /**
     * The states run from scheme start to scheme end, then to name start, name end and value
     * start. From value start they branch to either the quoted or the unquoted value end, and both
     * lead back to name start.
     */
    private enum class ParsingMode {
        ExpectingSchemeStart,
        ExpectingSchemeEnd,
        ExpectingAttributeNameStart,
        ExpectingAttributeNameEnd,
        ExpectingAttributeValueStart,
        ExpectingAttributeQuotedValueEnd,
        ExpectingAttributeUnquotedValueEnd,
    }
}
