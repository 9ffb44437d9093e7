package com.intuit.identity.feature.sio.exception

import android.content.Context
import com.intuit.identity.IntuitIdentityException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException

/**
 * Access denied for given credentials
 *
 * @param context Context
 * @param code error code, not used in the message
 *
 */
class AccessDeniedException(context: Context, code: String? = null) : IntuitIdentityException(
    identityErrorType = IdentityServerException.IdentityServerErrorType.ACCESS_DENIED,
    message = context.getString(R.string.intuit_identity_access_denied)
)
