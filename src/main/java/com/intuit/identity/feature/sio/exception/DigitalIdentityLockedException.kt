package com.intuit.identity.feature.sio.exception

import android.content.Context
import com.intuit.identity.IntuitIdentityException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.helper.ExceptionUtility
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * The digital identity is locked.
 *
 * @param lockedUntil instant until which the digital identity is locked, or null if unknown
 * @param context Context
 *
 */
class DigitalIdentityLockedException(lockedUntil: Instant?, context: Context) : IntuitIdentityException(
    message = if (lockedUntil != null)
        ExceptionUtility.generateAccountLockoutErrorDescription(context, lockoutDurationInSeconds = lockedUntil.epochSeconds - Clock.System.now().epochSeconds)
    else
        context.getString(R.string.intuit_identity_account_locked_out)
)
