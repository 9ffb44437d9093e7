/*
 * Signals that the user has been signed out. Only the two texts reach the base, so isRetryable
 * stays false and the error type and source context stay null.
 */
package com.intuit.identity

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.identity.internal.extensions.getEnglishString
import com.intuit.spc.authorization.R

/**
 * The exception class thrown by the Identity SDK when the user has been signed out.
 */
class IntuitIdentityUserSignedOutException(message: String?, localizedMessage: String? = message) :
    IntuitIdentityException(message = message, localized = localizedMessage)
{
    /**
     * With no resId, both texts come from the sign-in-again string resource.
     */
    constructor(context: Context, @StringRes resId: Int? = null) : this(
        message = context.getEnglishString(
            resId ?: R.string.intuit_identity_user_signed_out_exception_sign_in_again
        ),
        localizedMessage = context.getString(
            resId ?: R.string.intuit_identity_user_signed_out_exception_sign_in_again
        )
    )
}
