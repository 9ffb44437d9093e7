package com.intuit.spc.authorization.handshake.internal.http

import kotlinx.coroutines.CancellationException

/**
 * The user left the captcha challenge without solving it.
 */
class CaptchaCanceledException : CancellationException("Captcha canceled")
