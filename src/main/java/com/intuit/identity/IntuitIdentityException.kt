/*
 * Base exception carrying an optional server error type, source context and retry flag, plus two
 * texts: message, and localized, which getLocalizedMessage returns.
 */
package com.intuit.identity

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.identity.internal.extensions.getEnglishString
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException

/**
 * Base exception for errors related to IntuitIdentity client functionality.
 */
open class IntuitIdentityException(
    internal val identityErrorType: IdentityServerException.IdentityServerErrorType? = null,
    internal val sourceContext: SourceContext? = null,
    val isRetryable: Boolean = false,
    override val message: String? = null,
    private val localized: String? = message
) : Exception() {

    /**
     * Resolves one string resource twice with the same format args: English for message via
     * getEnglishString, device locale for localized via getString. identityErrorType stays null.
     */
    constructor(
        sourceContext: SourceContext? = null,
        isRetryable: Boolean = false,
        context: Context,
        @StringRes resId: Int,
        vararg formatArgs: Any?
    ) : this(
        sourceContext = sourceContext,
        isRetryable = isRetryable,
        message = context.getEnglishString(resId, *formatArgs),
        localized = context.getString(resId, *formatArgs)
    )

    /**
     * Equals message unless a separate localized text was passed.
     */
    override fun getLocalizedMessage(): String? = localized
}
