package com.intuit.identity

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.identity.internal.extensions.getEnglishString

/**
 * Exception raised inside the SDK; it may wrap the underlying cause. The message defaults to the
 * wrapped exception's message.
 */
open class IntuitIdentityInternalException(
    exception: Throwable? = null,
    message: String? = exception?.message,
    localizedMessage: String? = message
) : IntuitIdentityException(message = message, localized = localizedMessage) {

    open val wrappedException: Throwable? = exception

    override val cause: Throwable?
        get() = wrappedException

    /** An exception carrying only a message meant for logs. */
    constructor(internalMessage: String) : this(exception = null, message = internalMessage)

    /** The message is resolved in English; the localized text uses the device locale. */
    constructor(
        exception: Throwable? = null,
        context: Context,
        @StringRes messageResId: Int,
        vararg formatArgs: Any?
    ) : this(
        exception = exception,
        message = context.getEnglishString(messageResId, *formatArgs),
        localizedMessage = context.getString(messageResId, *formatArgs)
    )
}
