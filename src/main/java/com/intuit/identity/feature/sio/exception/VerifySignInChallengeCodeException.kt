package com.intuit.identity.feature.sio.exception

import com.intuit.identity.IntuitIdentityException

/**
 * Exception class for challenger code verification errors during SIO.
 *
 * @property isCodeValid Flag denoting if the code was valid or not.
 */
class VerifySignInChallengeCodeException(message: String?, val isCodeValid: Boolean) : IntuitIdentityException(message = message)
